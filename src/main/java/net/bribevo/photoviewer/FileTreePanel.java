package net.bribevo.photoviewer;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class FileTreePanel extends JPanel {
	
	protected TreeModel model;   //The model contains the data
	protected JTree tree;
	
    public FileTreePanel() {
        super();
        
        try {
            // Sets the look and feel for the whole application, not just this panel; it must run
            // before the components below are created to apply to them.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            System.err.println("System look and feel unavailable.");
        }
        
        setLayout( new GridLayout(1,1) );

        // Create our visual components
        MutableTreeNode root = new DefaultMutableTreeNode("This computer");
        // Each file system root becomes a direct child of the artificial "This computer" node;
        // deeper levels are added only when a node is selected.
        File[] roots = File.listRoots();
        int i = 0;
        for (File f: roots) {
        	DefaultMutableTreeNode node = new DefaultMutableTreeNode( f.getAbsoluteFile().toString() );
        	root.insert(node, i++);
        }
        model = new DefaultTreeModel(root);
        tree = new JTree( model );
        
        // Set the renderer
        DefaultTreeCellRenderer treeItemsRenderer = new DefaultTreeCellRenderer();
        treeItemsRenderer.setBackgroundNonSelectionColor( new Color(25,25,46) );
        treeItemsRenderer.setTextNonSelectionColor( new Color(204,204,204) );
        treeItemsRenderer.setBackgroundSelectionColor( new Color(65,72,78) );
        treeItemsRenderer.setTextSelectionColor( new Color(254,254,254) );
        // Directories without loaded children are leaves, so leaves use the closed-folder icon to
        // look like folders.
        treeItemsRenderer.setLeafIcon(treeItemsRenderer.getClosedIcon());
        tree.setCellRenderer(treeItemsRenderer);
        
        // Handle the view's events
        tree.addTreeSelectionListener(new TreeSelectionHandler());
        
        // Add to window
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setBorder(null);
        // Matches the renderer's non-selection background so rows and empty tree area share one
        // color.
        tree.setBackground( new Color(25,25,46) );
        
        add(scroll);
        
    } // end of constructor
    
    protected void addChildren( MutableTreeNode node, String path )
    {
        // Children are inserted from index 0 upward through the model, which tells the tree; the
        // selection handler calls this only for a node that has none yet.
        DirectoryFileFilter filter = new DirectoryFileFilter();
    	File   dir  = new File( path );
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] subDirs = dir.listFiles( filter );

        // If we are asked about something that is not a directory,
        // then we simply don't add any children
        if (subDirs != null)
        {
        	int i = 0;
            for ( File f : subDirs ) 
            {         	
            	MutableTreeNode child = new DefaultMutableTreeNode( f.getName() );
            	((DefaultTreeModel) model).insertNodeInto(child, node, i++);
            }   
        }   
    } // end of addChildren
   
    
    /**
     * Every name is followed by File.separator, so a non-empty result always ends with one; the
     * root alone gives "", and a null path gives null.
     */
    protected String getCurDir( TreePath path )
    {
    	if ( path == null ) return null;
    	
    	Object[] nodes = path.getPath();
        String dir = "";
        // Skip the artificial root node and join the rest into a path
        for ( int i = 1; i < nodes.length; i++ )
        {
        	DefaultMutableTreeNode node =  (DefaultMutableTreeNode) nodes[i];
        	dir += node.getUserObject();
        	dir += File.separator;
        }
        return dir;
    }
    
    class TreeSelectionHandler implements TreeSelectionListener {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
        	
        	TreePath path = e.getNewLeadSelectionPath();     	
        	String dir = getCurDir( path );
        	
        	
        	// The new lead path is null when the selection is cleared.
        	DefaultMutableTreeNode curNode = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
        	if ( curNode != null && curNode.getChildCount() == 0 )
        	{
        		addChildren( curNode, dir );
        	}   
        	
            FileTreePanel.this.repaint();
           
        }
    } // end of class TreeSelectionHandler
    
} // end of class
