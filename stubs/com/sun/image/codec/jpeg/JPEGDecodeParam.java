/*
 * Stand-in for the old JDK JPEG codec's JPEGDecodeParam, which current JDKs no longer hold.
 * metadata-extractor 2.4.0-beta-1 declares JpegMetadataReader.readMetadata(JPEGDecodeParam), so
 * javac needs this type to resolve PhotoView's readMetadata(File) call. Nothing calls it at run time.
 */
package com.sun.image.codec.jpeg;

public interface JPEGDecodeParam {
}
