/*
 * Builds the game window: a panel with a menu bar on top and the falling-word area in the centre.
 * `main` sets a static flag and schedules `showScreen` on the Swing event thread. `showScreen`
 * first calls `setLF`, which picks the look and feel and sets the static CMD command used by the
 * Exit, window-close and Visit actions, then shows a fixed-size frame. The menus open the speed
 * dialog, the guide and license text, and the web-page command. Both exit paths ask a Yes/No
 * question: Yes runs CMD and waits for it before exiting, and any other answer exits at once.
 */
package net.galteza.flwords;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class DemoDeskFLGame extends JPanel {

	/**
	 * Besides holding the menus, this bar is the parent component for every dialog the window
	 * opens.
	 */
	private final JMenuBar    mb   = new JMenuBar();
	private final DemoDeskFLArea flw = new DemoDeskFLArea();
	
	private static boolean initialized = false;
	private static String CMD = "";
	
    private final JMenu getMenu(final String aname){
			return new JMenu(aname);
    }
	
    private final JMenuItem getItem(final String inam){
    		return new JMenuItem(inam);
    }
    
    @SuppressWarnings("unused")
	private DemoDeskFLGame(int T){}
	
    private DemoDeskFLGame(){
    		super(new BorderLayout());
		// Build the first menu.
		final JMenu menu = this.getMenu("File");
		menu.setMnemonic(KeyEvent.VK_ALT);
		mb.add(menu);

		menu.addSeparator();
		final JMenuItem changeSpeed = getItem("Change Speed");
		changeSpeed.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			    String n = 
			    	JOptionPane.showInputDialog(mb, "Enter new speed value (between 64-256)");
			    // The input dialog returns null when cancelled, leaving the speed unchanged.
			    if (n == null)
			    {
			    	return;
			    }
			    int nspeed = -1;
			    try{
			        nspeed = Integer.parseInt(n);
					// Input is clamped rather than rejected: "30" becomes 64, "500" becomes 256,
					// and non-numeric text returns without change.
					if(nspeed<64) nspeed = 64;
					if(nspeed>256) nspeed = 256;
					
			    }catch(Exception ew){return;}
	    	    if( nspeed < 16 || nspeed > 256 )
	    	    {	
					return;
	    	    }
	    	    flw.setSpeed(nspeed);
			}
		});
		menu.add(changeSpeed);
		final JMenuItem eMenuItem = getItem("Exit");
		// Ctrl+Q triggers the same confirm-and-exit path as choosing Exit.
		eMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
							ActionEvent.CTRL_MASK));
		eMenuItem.addActionListener(new ExitListener());
		menu.add(eMenuItem);
		final JMenu menu2 = this.getMenu("Help");
		mb.add(menu2);
		final JMenuItem Guide   = getItem("Guide");
		Guide.addActionListener(new GuideListener());
		menu2.add(Guide);
		menu2.addSeparator();
		final JMenuItem license = getItem("License");
		license.addActionListener(new LicenseListener());
		menu2.add(license);
		menu2.addSeparator();
		final JMenuItem visit = getItem("Visit us");
		visit.addActionListener(new VisitListener());
		menu2.add(visit);
		
		// Create a Panel to hold the menu
		final JPanel menuHolder = new JPanel(new BorderLayout());
		menuHolder.add("Center", mb);
		add("North", menuHolder);
		
		add("Center", flw);
    }
    /**
     * Chooses the look and feel from the OS name and Java version. Windows gets the Windows look.
     * Other systems get the cross-platform look below "1.6" and Nimbus otherwise. Failed settings
     * are ignored, keeping the current look.
     */
    private static final void setLF(){
    		final String os = System.getProperty("os.name");
    		final String jver = System.getProperty("java.version");
    		if(os.indexOf("Windows") != -1){
	    		// set windows l and f
	    		
	    		try {UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");} 
	    		catch (Exception e){}
	    		CMD = "explorer http://www.wordgame.example/eng.html";
    		}else{
    			CMD = "iceweasel http://www.wordgame.example/eng.html";
    			// The version is compared as text, so "1.5.0" counts as older, while "11.0.2" and
    			// "17" count as newer because a digit sorts after '.'.
    			if(jver.compareTo("1.6") < 0){//if < 1.6 java set java cl and f...
    				try {
						UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
					} catch (Exception e) {}
    			}
    			else{// 1.6 or newer, not Windows
    				try {
						UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
					} catch (Exception e) {}
    	
    			}
	    		
    		}
    		// Prints the chosen environment to standard output as a diagnostic.
    		System.out.println("\nOS: " + os);
    		System.out.println("Java: " + jver);
    		System.out.println("LF: " + UIManager.getLookAndFeel().toString() + "\n");    		
    }
    private final void doyouvisit(){
    		// Quit dialog
		int r = JOptionPane.showConfirmDialog(mb, "Dou you want to visit us?");
		// No, Cancel and closing the dialog all exit without running CMD.
		if (r != JOptionPane.YES_OPTION) System.exit(0);
		// If the user wants to visit, open the web page
		final Runtime rt = Runtime.getRuntime();
		// waitFor blocks until the launched process ends; any failure is ignored and the program
		// still exits.
		try {rt.exec(CMD).waitFor();} catch (Exception ex) { }
		System.exit(0);
     }
    
    private static final void doyouvisitOnClose(){
    		// Built only to reach its menu bar as the dialog parent.
    		final DemoDeskFLGame mms = new DemoDeskFLGame(0);
    		// Quit dialog
		int r = JOptionPane.showConfirmDialog(mms.mb, "Dou you want to visit us?");
		if (r != JOptionPane.YES_OPTION) System.exit(0);
		// If the user wants to visit, open the web page
		final Runtime rt = Runtime.getRuntime();
		try {rt.exec(CMD).waitFor();} catch (Exception ex) { }
		System.exit(0);
     }

	private static final class ExitWindowListener extends WindowAdapter {
		/**
		 * Exit the Application
		 */
		public final void windowClosing(WindowEvent e) {
			DemoDeskFLGame.doyouvisitOnClose();
		}
		
		
	}
	private static final void showScreen(){
    		// displays GUI
    		setLF();
		final JFrame frame = new JFrame("Falling Words Game, wordgame.example/eng.html");
		
		frame.addWindowListener(new ExitWindowListener());
		 
		final JComponent newContentPane = new DemoDeskFLGame();
		newContentPane.setOpaque(true); // content panes must be opaque
		
		frame.setContentPane(newContentPane);
		 
		// Display the window.
		frame.pack();
		// The fixed size set after pack replaces the packed size, and resizing is disabled.
		frame.setSize(680, 525);
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
    	
    }

	public static final void main(final String[] args) {
    		// The flag lives in this JVM only, so it catches only a second call to main within the
    		// same process.
    		if( initialized ) {
    			JOptionPane.showMessageDialog(null, "Program Already Running Error!", "Error", JOptionPane.ERROR_MESSAGE);
    			System.exit(0);
    		}
    		initialized = true;
		SwingUtilities.invokeLater(new Runnable() {
		     public void run() {
		     	showScreen();
		     }
		});
	}
	
	/**
	 * The message text is built once, when the listener is created.
	 */
	private final class LicenseListener extends AbstractAction {
		private LicenseListener(){
	    		final StringBuffer sbuff = new StringBuffer();
	    		sbuff.append("Copyright@ Alex Sample\n");
	    		sbuff.append("All Rihts Reserved.\n");
	    		sbuff.append("http://www.wordgame.example/eng.html\n");
			message = sbuff.toString();
		}
		private final String message;
		public final void actionPerformed(final ActionEvent e) {
			// The dialog is queued on the event thread instead of opening inside the menu
			// callback.
			SwingUtilities.invokeLater(new Runnable() {
			     public void run() {
			     		JOptionPane.showMessageDialog(mb, LicenseListener.this.message);
			     }
			});
		}
	}
	
	private final class GuideListener extends AbstractAction {
		private GuideListener(){
	    		final StringBuffer sbuff = new StringBuffer();
	    		sbuff.append("This game selects questions randomly.\n");

	    		sbuff.append("And the program selects options changing\n");
	    		sbuff.append("their points randomly. When you open this\n");
	    		sbuff.append("game you will see a falling word. Enter it\n");
	    		sbuff.append("from your keyboard. It is OK!!\n");
	    		sbuff.append("When you enter correct letter you will\n");
	    		sbuff.append("earn a point. Otherwise you will lost a point.\n");
	    		sbuff.append("\n");
	    		sbuff.append("You can change falling speed from change speed menu.\n");
	    		sbuff.append("In each level you must be more rapid\n");
	    		sbuff.append("\n");
	    		sbuff.append("Note that in demo version you only can see\n");
	    		sbuff.append("same words. But in full version you can access\n");
	    		sbuff.append("thousands of randomly selected questions.\n");
	    		sbuff.append("\n");
	    		
	    		sbuff.append("http://www.wordgame.example/eng.html\n");
			message = sbuff.toString();
		}
		private final String message;
		public final void actionPerformed(final ActionEvent e) {
        		SwingUtilities.invokeLater(new Runnable() {
			     public void run() {
			     		JOptionPane.showMessageDialog( mb, GuideListener.this.message);
			     }
			});
		}
	}
	
	private final class VisitListener extends AbstractAction {
		private final Runtime rt = Runtime.getRuntime();

		public final void actionPerformed(final ActionEvent e) {
			visit();
		}
		private final void visit(){
				// Unlike the exit path, a failed launch here shows the error and leaves the game
				// running.
				try { rt.exec(CMD).waitFor(); } 
				catch (Exception ex) { JOptionPane.showMessageDialog(mb, "RT: "+ ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); }
		}
		
	}
	
    private final class ExitListener extends AbstractAction {
    		/**
    		 * Exit the Application
    		 */
    		public final void actionPerformed(final ActionEvent e) {
    			DemoDeskFLGame.this.doyouvisit();
    		}
    	}

}
