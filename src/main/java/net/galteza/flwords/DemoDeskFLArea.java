/*
 * Runs a falling-word typing game inside a double-buffered panel. A background thread moves the
 * current word down 10 pixels per step, sleeping `speed` milliseconds between steps, and repaints
 * each time. When the word reaches the baseline, the thread swaps in a random word and starts
 * again at the top. Painting draws the typed letters in green and the rest in blue, plus the
 * baseline, the score and the second string of the current pair. `keyTyped` checks keys against
 * the next letter. The animation thread, painting and key events all share `index`, `PY` and
 * `ctrl`. While `endof` is true, painting shows a start prompt and stops the thread, and a double
 * click restarts it.
 */
package net.galteza.flwords;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.swing.JPanel;

import net.galteza.blg.W5;
import net.galteza.volume.XPlay;

public class DemoDeskFLArea extends JPanel implements KeyListener, Runnable{
    
	private final Random random = new Random();
	private Thread thread;
	
	private BufferedImage bimg;
	private Graphics2D big;
	private int width, height;
	
	private static final String[][] palabras = W5.getStrs();
	private static int plen = palabras.length;

	private int index = 0;
	private int gindex = index;
	private int skor = 0;	
	/**
	 * Milliseconds slept between steps, so a smaller value makes words fall faster.
	 */
	private int speed = 128;
	
	private String SGN;
	private final int SGNX = 40;
	private final int SGNY = 430;
	
	private final String SKORSTR = "Score: ";
	private final int SKORX = 410;
	private final int SKORY = 430;

	private int PX = 185;
	private int PY = 20;	
	private String MWORD;
	
	private final int LINEX1 = 20;
	private final int LINEY1 = 380;
	private final int LINEX2 = 520;
	private final int LINEY2 = 380;
	
	private final Color SGR    = Color.RED;
	private final Color WHITE  = Color.white.brighter();	
	private final Color GREEN  = Color.green.darker();
	private final Color BG  	  = Color.white.brighter();
	private final Color BLUE   = Color.blue.brighter();	
	private final Font FGF = new Font("Lucida Sans Regular", Font.BOLD | Font.ITALIC, 20);
    private Font ESFONT = new Font("Times New Roman", Font.BOLD | Font.ITALIC, 14);

	/**
	 * True while no game is running; painting then shows the score prompt instead of the word.
	 */
	public boolean endof = true;
	/**
	 * Number of letters of the current word typed correctly so far, which is also the index of the
	 * next expected letter.
	 */
	private int ctrl = 0;
	private int cwidth = 10;
    
    private FontMetrics fm;
	private char gchar = 'a';
	
	private final XPlay vol = new XPlay();

	
	private char ch;
	private char tmpchr;
	private int flen;

	@SuppressWarnings("serial")
	public DemoDeskFLArea() {
		super(true);
		vol.setVolumes();
        try {
			// load the sehrazat font for the translation line
	        File font_file = new File("xdata/sehrazat.ttf");
	        InputStream is = new FileInputStream(font_file);
	        InputStream bis = new BufferedInputStream(is);
	        // The loaded font is derived to bold 34 points; any failure while loading falls back
	        // to a plain 13-point font.
	        ESFONT = Font.createFont(Font.TRUETYPE_FONT, bis).deriveFont(Font.BOLD, 34.0f);
	        bis.close();
	        is.close();
        }
        catch(Exception e){
        	 ESFONT = new Font("Times New Roman", Font.PLAIN, 13);
        }
		
		
        setFocusable(true);
	    requestFocusInWindow();
	    setBackground(BG); 
        addKeyListener(this);
        addMouseListener(new MListener());
        // get device proper font
		fm = new Component(){}.getFontMetrics(FGF);
        cwidth = fm.charWidth('W') - 1;
        
        speed = 128;
	}

	
	protected final void setSpeed(int nspeed)
	{
		this.speed = nspeed;
	}
	
	/**
	 * Does nothing while a thread exists, so repeated double clicks cannot start a second
	 * animation thread.
	 */
	public void startE() {
		if(thread == null){
			reset();
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	public void reset(){
		skor = 0;
		index = random.nextInt(plen);
		endof = false;
		ctrl = 0;
		
	}
	
	/**
	 * Interrupting wakes the sleeping thread, whose catch breaks the loop; clearing `thread` also
	 * ends the loop on its next check.
	 */
	public synchronized void stop() {
	    if(thread != null)
	    	thread.interrupt();	
	    thread = null;
		endof = true;
	    notify();
	}
	

	public void run(){
		final Thread me = Thread.currentThread();
		// The loop runs only while this thread is still the registered one, so a later `stop` or a
		// replacement thread ends it.
		while (thread == me){
		    repaint();
		    try{
		    	Thread.sleep(this.speed);
		    }catch(Exception e){ break;}				
			PY+=10;
			// PY goes 20, 30, … 380, and 380 >= 377 resets it, so a word takes 36 steps, about 4.6
			// s at speed 128.
			if(PY>=(LINEY2-3)){
				PY=20;
				index = random.nextInt(plen);
				ctrl = 0;
			}
		}
	    thread = null;
	}

	
    public void update(Graphics g){paintComponent(g);}
				
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
		Dimension d = getSize();
		// The off-screen buffer is rebuilt only on first paint or when the panel size changes.
		if (bimg == null || d.width != width || d.height != height) {
		    width = d.width;
		    height = d.height;
		    bimg = (BufferedImage) createImage(width, height);
		    big = bimg.createGraphics();
		    big.setBackground(BG);
		}
		if (bimg == null || big == null ) return;

		big.setFont(FGF);
		
gindex = index;
		
	if(endof == true){
		big.clearRect(0,0,width,height);
        big.setColor(BLUE);
        big.drawString(SKORSTR + skor + " ::: " + "Double click to start new game!!", 15, 240);
		g.drawImage(bimg, 0, 0, this);
		// Stopping from inside paint ends the animation until the next double click.
		this.stop();
		return;
	}
		big.clearRect(0,0,width,height);
	// An out-of-range index shows a message instead of failing the paint.
	try{
		MWORD = palabras[gindex][0];
		SGN   = palabras[gindex][1];
	}catch(Exception e){
		MWORD = "Internal error ocurred. Sorry.";
		SGN = "";
	};
		big.setColor(GREEN);
		// Each paint redraws the word from x = 185, advancing by each glyph's own width.
		PX = 185;//reset
        final int len = MWORD.length();
        for(int i=0; i<len; ++i){
        	// With ctrl = 2 and the word "house", "ho" stays green and "use" turns blue.
        	if(i>ctrl-1) big.setColor(BLUE);
        	gchar=MWORD.charAt(i);
			big.drawString(""+gchar,PX,PY);
			cwidth=fm.charWidth(gchar);
			PX+=cwidth;
        }
	   
		// paint the baseline
		big.setColor(BLUE);
		this.drawXLine(big, LINEX1, LINEY1, LINEX2, LINEY2);
        big.setColor(GREEN);
        big.drawString(SKORSTR + skor, SKORX, SKORY);	      
        big.setColor(SGR);
        big.setFont(ESFONT);
        big.drawString(SGN,SGNX,SGNY);
	    g.drawImage(bimg, 0, 0, this);
    }
	
    private void drawXLine(Graphics g, final int x1, final int y1, final int x2, final int y2){
        g.drawLine(x1, y1, x2, y2);
    }
	public void keyTyped(KeyEvent e){
        ch = e.getKeyChar();
        flen = MWORD.length();
        // ctrl is the index of the next letter to type
        try{tmpchr = MWORD.charAt(ctrl);}catch(Exception ex){return;}
        if(ch == tmpchr){
			skor+=5;
			// The comparison uses ctrl before the increment. For a five-letter word, the key typed
			// when ctrl is 4 completes it, having earned 25 points.
			if(ctrl++ == (flen-1))
			{
				index = random.nextInt(plen);
				ctrl=0;
				PY = 20;// word completed, start a new one from the top
			}
			
        }else{skor-=5;vol.play(vol.getErrorBytes());}	
	}
	
	public void keyReleased(KeyEvent e){}
	public void keyPressed(KeyEvent e){}

	private final class MListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
		    // Double clicks count only between games; clicks during play are ignored.
		    if( endof == true ){
		        if(e.getClickCount() == 2)
		        {
						startE();
						return;
		        }
	        }
        }
	}
}
