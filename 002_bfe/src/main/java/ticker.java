/*
 * An applet that scrolls one text message at a time across its area, cycling through the messages
 * given as MESSAGE1, MESSAGE2 and so on. init reads the colours, fonts, position, direction and
 * each message's link and delay, and prepares an offscreen image. start launches a thread whose
 * run loop moves the text one pixel per step and repaints. paint draws into the offscreen image
 * first and then copies it to the screen. A click opens the current message's link, in the TARGET
 * frame when one is given.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public class ticker extends Applet
implements Runnable
{
           
    /**
     * xpos is the left edge of the current message in pixels and ypos its baseline. Direction 0
     * scrolls leftward and any other value rightward.
     */
    int xpos,ypos,direction;
    int maxMessages = 1;
    /**
     * Messages are numbered from 1, so slot 0 of the per-message arrays is never filled.
     */
    int current = 1;
           
    Image offImage;
    Image bg;
    Graphics offGrfx;
    Color background,fontColor,linkColor;
    boolean customFont=false,customLinkFont=false;
    Thread runner;
                                   
    /**
     * These per-message arrays have a fixed 100 slots. length holds a character count after init
     * and is replaced by a pixel width in run.
     */
    int[] length = new int[100];
    String [] Message = new String [100];
    int[] delay = new int [100];
    URL [] Link = new URL [100];
    String target;
    
    Font outFont; 
    Font linkFont;
           
    public void init(){
      String fg_r,fg_g,fg_b;
      String bg_r,bg_g,bg_b;
      String ln_r,ln_g,ln_b;
      String ypos_string,direction_string;

      bg_r = getParameter("BGRED"); 
      bg_g = getParameter("BGGREEN");
      bg_b = getParameter("BGBLUE");
      fg_r = getParameter("FGRED"); 
      fg_g = getParameter("FGGREEN");
      fg_b = getParameter("FGBLUE");
      ln_r = getParameter("LNRED"); 
      ln_g = getParameter("LNGREEN");
      ln_b = getParameter("LNBLUE");
      String Background = getParameter("BACKGROUND");
      String FontName = getParameter("FONTNAME");
      String FontSize = getParameter("FONTSIZE");
      String FontItalic = getParameter("FONTITALIC");
      String FontBold = getParameter("FONTBOLD");
      String lFontName = getParameter("LFONTNAME");
      String lFontSize = getParameter("LFONTSIZE");
      String lFontItalic = getParameter("LFONTITALIC");
      String lFontBold = getParameter("LFONTBOLD");
      ypos_string = getParameter("YPOS");
      direction_string = getParameter("DIRECTION");
      target = getParameter("TARGET");
                          
      maxMessages = 1;
                          
      String param;
      // Reads MESSAGE1, MESSAGE2 and so on up to the first missing number. maxMessages ends one
      // past the last index, so MESSAGE1 to MESSAGE3 give 4.
      while ( (param = getParameter("MESSAGE"+Integer.toString(maxMessages))) != null)
      	Message[maxMessages++] = param;
      	
      for (int i =1;i<maxMessages;i++)
      	Link[i] = getURL(getParameter("LINK"+Integer.toString(i)));

      // A message without a DELAY parameter waits 50 ms per one-pixel step.
      for (int i =1;i<maxMessages;i++) {
      	String delay_string = getParameter("DELAY"+Integer.toString(i));
      	if (delay_string != null)
      		delay[i] = Integer.parseInt(delay_string);
      	else
      		delay[i] = 50;
      }

    if(ypos_string != null)
    	ypos = Integer.parseInt(ypos_string);

    if (direction_string != null)
      direction = Integer.parseInt(direction_string);

    if(FontSize != null && FontName != null) {
    		int fontSize = Integer.parseInt(FontSize);
      	int Style = 0;
      	// Any value other than "0" turns a style on, and bold is added to italic so both can
      	// apply.
      	if( FontItalic != null && !"0".equals(FontItalic))
      		Style = Font.ITALIC;
      	if( FontBold != null  && !"0".equals(FontBold))
      		Style = Style + Font.BOLD;
      	outFont = new Font(FontName,Style,fontSize);
      	customFont=true;
      }
                      
    if(lFontSize != null && lFontName != null) {
    	int fontSize = Integer.parseInt(lFontSize);
      int Style = 0;
      if( lFontItalic != null && !"0".equals(lFontItalic))
      	Style = Font.ITALIC;
      if( lFontBold != null  && !"0".equals(lFontBold))
      	Style = Style + Font.BOLD;
      linkFont = new Font(lFontName,Style,fontSize);
      customLinkFont=true;
    } else
    	linkFont = outFont;

    for (int i =1;i<maxMessages;i++)
       	length[i] = Message[i].length();
                                   
    // The default colours are a white background with black text and links.
    int bg_red = 255;
    if (bg_r != null)
    	bg_red =  Integer.parseInt(bg_r);
    int bg_green = 255;
    if (bg_g != null)
    	bg_green = Integer.parseInt(bg_g);
    int bg_blue = 255;
    if (bg_b != null)
    	bg_blue = Integer.parseInt(bg_b);
                                        
    int fg_red = 0;
    if (fg_r != null)
    	fg_red =  Integer.parseInt(fg_r);
    int fg_green = 0;
    if (fg_g != null)
    	fg_green = Integer.parseInt(fg_g);
    int fg_blue = 0;
    if (fg_b != null)
    	fg_blue = Integer.parseInt(fg_b);
                                           
    int ln_red = 0;
    if (ln_r != null)
    	ln_red =  Integer.parseInt(ln_r);
    int ln_green = 0;
    if (ln_g != null)
    	ln_green = Integer.parseInt(ln_g);
    int ln_blue = 0;
    if (ln_b != null)
    	ln_blue = Integer.parseInt(ln_b);
                                           
    if(Background != null)
    	bg = getImage(getDocumentBase(),Background);
                                                           
    fontColor = new Color(fg_red,fg_green,fg_blue);
    linkColor = new Color(ln_red,ln_green,ln_blue);
    background = new Color(bg_red,bg_green,bg_blue);
                                                           
    setBackground(background);
                                                                                 
  	// The offscreen buffer is sized to the applet once, here.
  	offImage = createImage(size().width,size().height);
  	offGrfx = offImage.getGraphics(); 

  	// Leftward scrolling starts 10 px past the right edge. For rightward scrolling, -1 marks a
  	// start position that run replaces with -length[1] once the widths are known.
  	if(direction == 0)
  		xpos = size().width + 10;
  	else
  		xpos = -1; 
   }

URL getURL(String path) {
  URL returnURL = null;
  try {
    returnURL = new URL(getDocumentBase(),path);
  }
  catch (MalformedURLException e) { }

  return(returnURL);
}
                                                           
public void paint(Graphics g){
      
      offGrfx.setColor(background);
      offGrfx.fillRect(0,0,size().width,size().height);
      if(bg != null)
      	offGrfx.drawImage(bg,0,0,null);
      // Linked messages are drawn in linkColor and the link font, and plain messages in fontColor
      // and outFont.
      if(Link[current] == null)
      	offGrfx.setColor(fontColor);
      else
      	offGrfx.setColor(linkColor);
      try {
      	if(Link[current] != null)
      		offGrfx.setFont(linkFont);
      	else
      		offGrfx.setFont(outFont);
      } catch (NullPointerException e) { }
      if (Message[current] != null)
      	offGrfx.drawString(Message[current],xpos,ypos);  
      g.drawImage(offImage,0,0,this);
   }
   /**
    * update skips the default clear and calls paint directly, because paint refills the whole
    * buffer itself.
    */
   public void update(Graphics g){
   	paint(g);
   }
   public void start(){
   	if (runner == null) {
   		runner = new Thread(this);
   		runner.start();
   	}
   }

   int getLength(Font f, String s) {
   	FontMetrics fm = getFontMetrics(f);
   	return fm.stringWidth(s);
   }

   public void run() {

   	// A plain message with a custom font is measured in outFont. A linked message is measured in
   	// linkFont when either custom font is set. Otherwise the width is estimated at 7 px per
   	// character, so 10 characters give 70.
   	for (int i =1;i<maxMessages;i++) {
   		if (customFont && Link[i] == null)
   			length[i] = getLength(outFont,Message[i]);
   		else if ((customLinkFont || customFont) && Link[i] != null)
   			length[i] = getLength(linkFont,Message[i]);
   		else
   			length[i] = Message[i].length() * 7;
   	}
   
   	// A YPOS of 0 or none puts the baseline at half the applet height, so 40 px gives 20.
   	if (ypos == 0) {
   		int fontSize  = (int) (size().height * 0.5);
		ypos = fontSize ;
	}
   	
	if(xpos == -1)
		xpos = -length[1];
	
	while (true) {
   		repaint();
   		
   		// Leftward, once the message is wholly off the left edge (xpos reaches -length), the next
   		// message starts at width+10. Rightward, once xpos reaches the width, the next message
   		// starts at minus its own width so it enters from the left. In both cases the index wraps
   		// back to 1.
   		if ( direction == 0 ) {
   			xpos--;
   			if (xpos <= -length[current]) {
   				xpos= size().width + 10;
   				current++;
   				if (current >= maxMessages)
   					current = 1;
   			} 
   		} else {
                  xpos++;
                  if (xpos >= size().width){
		    current++;
		    if (current >= maxMessages) 
                      current = 1;
			xpos = -length[current]; 
		  }
		}
   		try {
   			// The pause uses the current message's delay, so each message can scroll at its own
   			// speed.
   			Thread.sleep(delay[current]);
   		}
   		catch (InterruptedException e){ }
   	}
   }

   /**
    * Clearing runner lets a later start create a new thread.
    */
   public void stop() {
   	if (runner != null) {
   		runner.stop();
		runner = null;
   	}
   }

   /**
    * A click follows the link of whichever message is showing at that moment, and returning true
    * marks the event as handled.
    */
   public boolean mouseDown(Event evt, int x, int y) {
       if(Link[current] != null){
 	AppletContext ac = getAppletContext();
 		if(target != null)
			ac.showDocument(Link[current],target);
		else
			ac.showDocument(Link[current]);
 	}
 	return true;
   }
}
