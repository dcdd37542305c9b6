package com.ixrodex.j2me.motodemo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Forward-only pull parser over demo.xml. Each parse method expects the parser on a given tag and
 * leaves it on the next one, so call order matters.
 */
public class DemoReader 
{
    private KXmlParser parser;
    protected static final String path="/com/ixrodex/j2me/motodemo/res/";
    private int eventType;
    
    private int MAX_LINES=6;
    
    private boolean hasHelp=false;
    
    private InputStream xml_input;
    /**
     * Static, so interrupt() reaches whichever reader is parsing. It is checked only between
     * blocks and cleared once acted on.
     */
    private static boolean interrupt = false;
    
    public static void interrupt(){
        interrupt = true;
    }

    /**
     * Default constructor.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public DemoReader() throws XmlPullParserException, IOException
    {
        // Creating new Parser
        parser = new KXmlParser();
        reset();
    }
    
    /**
     * Rewinds by reopening the resource and closing the old stream first; afterwards eventType is
     * the start tag of the first child of demo.
     */
    public void reset() throws IOException, XmlPullParserException{
        if (xml_input != null){
            xml_input.close();
        }
        xml_input = getClass().getResourceAsStream(path+"demo.xml");
        parser.setInput(new InputStreamReader(xml_input));
        // nextTag skips whitespace and throws if it meets other text.
        parser.nextTag(); // lot of whitespaces...
        parser.require( XmlPullParser.START_TAG, null, "demo" );
        eventType = parser.nextTag(); // first element inside demo
    }
    
    /**
     * Returns whether this demo has help. Must be called
     * after (automatic) parsing of the names. Use only 
     * at disabling/enabling of help menu item
     */
    public boolean hasHelp(){
        return hasHelp;
    }
    
    public void close() throws IOException{
        if (xml_input != null){
            xml_input.close();
        }
    }
    
    /**
     * Colours apply only when the parser sits on MenuColors; otherwise a default list is returned
     * and the parser is not moved.
     */
    public List getList() throws XmlPullParserException, IOException{
        List list = new List("MotoDemo");
        int[] c = new int[11];
        
        // reads 11 hexadecimal menu colours
        if ("MenuColors".equals(parser.getName())){
            for (int i = 0; i < 11; i++){
                parser.nextTag(); // before data
                // Each of the 11 children is read in order as hexadecimal, e.g. "FF0000" gives
                // 16711680.
                c[i] = Integer.parseInt(parser.nextText(), 16);
            }
            list.setColors(c[0],c[1],c[2],c[3],c[4],c[5],c[6],c[7],c[8],c[9],c[10]);
            // The first call reaches the MenuColors end tag, the second the next element, which
            // getScenes' loop then tests.
            parser.nextTag();
            eventType = parser.nextTag();
            return list;
        }
        return list;
    }

    /** Parses all scenes of the demo.
     * 
     * @return the scenes, or null if parsing was interrupted
     * @throws XmlPullParserException
     * @throws IOException
     */
    public Vector /* of Scene */ getScenes() throws XmlPullParserException, IOException
    {
        Vector /* of Scenes */ scenes = new Vector();
        // The colours are read here only to move past them; the list itself is discarded.
        if ("MenuColors".equals(parser.getName())){
            getList();
        }
        // Scene processing
        while (eventType!=XmlPullParser.END_TAG ||
               !"demo".equals(parser.getName())) // final scene 
        {
            // A top-level help element is parsed like a scene; parseNextScene also stops at a help
            // tag.
            if ("help".equals(parser.getName()))
                hasHelp = true;
            
            // Null means interrupted; the scenes already read are discarded and the caller gets
            // null.
            Scene actualScene = parseNextScene();
            
            // process the interruption of demo
            if (actualScene == null)
                return null;
            
            // adding a scene to a screen
            scenes.addElement(actualScene);
            
            // reading events until the scene is closed
            eventType = parser.nextTag();
        }
        return scenes;
    }
    
    /** This method gives the next scene, with its name 
     * and blocks
     */
    private Scene parseNextScene() throws XmlPullParserException, IOException
    {
        Scene scene = new Scene();
        String name = null;
        
        int eventType = parser.nextTag();
        // reading scene name
        if ("name".equals(parser.getName()))
        {
            parser.nextTag();
            // Reads the language-named children until the name end tag. A system-language match
            // always wins, and "en" is used only if nothing else has been taken.
            while (!"name".equals(parser.getName()))
            {
                // finding the language
                String actualLanguage = parser.getName();
                String actualName = parser.nextText().trim();
                // take the name in the system language
                if (MainCanvas.systemLanguage.equals(actualLanguage))
                    name = actualName;
                // if the choosen == null and the actual = default
                if (name == null && "en".equals(actualLanguage))
                    name = actualName;
                parser.nextTag();
            }
            // Throws when neither the system language nor "en" is present.
            if (name == null) 
                throw new XmlPullParserException("Default language not found in scene name!");
            scene.setName(name);
            
            // right after scene's name, should come block OPEN tag
            eventType = parser.nextTag();
        }

        // Block processing
        // this is one possible ending of
        // the scene
        while ((eventType!=XmlPullParser.END_TAG ||
               !"scene".equals(parser.getName())) && // blocks are over
                !("help".equals(parser.getName())))
        {
            // Checked once per block. The stream is closed, so reset() is needed before parsing
            // again; the flag is cleared so the next parse runs.
            if(interrupt){
                xml_input.close();
                interrupt = false;
                return null;
            }
           // a bit better feedback
           MainCanvas.step(2);
           MainCanvas.instance.repaint();
            
            // adding the block to a scene
            scene.addBlock(parseNextBlock());
            // reading events until the block is closed
            eventType = parser.nextTag();
        }

        // test for the ending tag
        if (!"scene".equals(parser.getName()) && !("help".equals(parser.getName())))
        {
            throw new XmlPullParserException("Scene not ending correctly.");
        }
        // Return scene
        return scene;
    }

    /** This private method gives the next block */
    private Block parseNextBlock() throws XmlPullParserException, IOException
    {
        // duration must be the first child: the Block is created only there, and every later child
        // is applied to it. The expected order is duration, sound, loop, bgimage, fgimage*, text*.
        // A tag out of order is not matched, and the final require then fails.
        Block block = null; // default return value
        int duration = 0;
        int loop = 0;
        
        parser.require( XmlPullParser.START_TAG, null, "block" );
        int eventType = parser.nextTag();

        // getting duration
        if ("duration".equals(parser.getName()))
        {
            duration  = Integer.parseInt(parser.nextText().trim());    // may throw NumberFormatException
            block = new Block(duration);
                        
            eventType = parser.nextTag();
        }
        
        if ("sound".equals(parser.getName())){
            // Sound names are relative to path. setSound tests only the ending, so the prefix does
            // not affect NO_SOUND or VIBRATE.
            String soundfile = path+parser.nextText().trim();
            block.setSound(soundfile );
            eventType = parser.nextTag();
        }
        
        if ("loop".equals(parser.getName())){
            loop = Integer.parseInt(parser.nextText().trim());
            block.setSoundLoopCount(loop);
            eventType = parser.nextTag();
        }

        // getting background image
        if ("bgimage".equals(parser.getName()))
        {
            // Only the file name of the background is kept; its x, y and framewidth are dropped.
            block.setBackgroundImage(parseImage().filename);
            
            eventType = parser.nextTag();
        }
        
        // for all the fg images        
        while (eventType==XmlPullParser.START_TAG &&
               "fgimage".equals(parser.getName()))
        {
            // setting up a new image
            block.addForegroundImage(parseImage());
        
            // reading end of the foreground image
            eventType = parser.nextTag();
        }
        
        // Every text sibling is parsed, but only one whose lang equals the system language is
        // kept, the last one if there are several. Unlike names there is no "en" fallback, so text
        // can stay null.
        if (("text".equals(parser.getName())))
        {
            Text tempText = null;
            // parsing all of the <text>, if there is something
            while (tempText == null ||                  // at least one parsed
                   ("text".equals(parser.getName()) &&        // still texts left
                           parser.getEventType() == XmlPullParser.START_TAG)) // still texts left
            {
                // get text of appropriate language
                tempText = parseText();
                // take only the messages of system language
                if (MainCanvas.systemLanguage.equals(tempText.getLanguage()))
                    block.setText(tempText);
                // Moves from the text end tag to the next text or to the block end tag.
                parser.nextTag();
            }
        }
        
        // reading end of block
        parser.require( XmlPullParser.END_TAG, null, "block" );
        
        return block;
    }

    /** Function that parses text for blocks */
    private Text parseText() throws XmlPullParserException, IOException
    {   
        Text text = null; // default return value
        
        // Text fields
        String [] lines = new String[MAX_LINES];
        int effect = Text.NO_EFFECT;
        int color_R = 0;
        int color_G = 0;
        int color_B = 0;
        // Read before nextTag because the attribute belongs to the text start tag.
        String textLang = parser.getAttributeValue (null, "lang");
                
        int eventType = parser.nextTag();
        int i = 0;
        
        // reading the text lines
        while (eventType==XmlPullParser.START_TAG && "line".equals(parser.getName()))
        {
            lines[i] = parser.nextText().trim(); 
            i++;
            eventType = parser.nextTag();
        }
        // reading the effect
        if ("effect".equals(parser.getName()))
        {
            // Unknown effect names map to NO_EFFECT.
            effect = getEffectCode(parser.nextText().trim());
            eventType = parser.nextTag();
        }
        // reading the color
        if ("color".equals(parser.getName()))
        {
            // R, G and B are each optional decimal values defaulting to 0, e.g. R=255 with no G or
            // B gives pure red. The final nextTag moves past the color end tag.
            parser.nextTag();
            if ("R".equals(parser.getName()))
            {
                color_R = Integer.parseInt(parser.nextText().trim());
                parser.nextTag();
            }
            if ("G".equals(parser.getName()))
            {
                color_G = Integer.parseInt(parser.nextText().trim());
                parser.nextTag();
            }
            if ("B".equals(parser.getName()))
            {
                color_B = Integer.parseInt(parser.nextText().trim());
                parser.nextTag();
            }
            eventType = parser.nextTag();
        }
        
        // Setting up text objects with all data
        text = new Text(lines, color_R, color_G, color_B, effect);
        text.setLanguage(textLang);
        // reading end of item
        parser.require( XmlPullParser.END_TAG, null, "text" );
        // returning
        return text;
    }
    
    /** Function that parses next image for blocks, returns image data */
    private ImageData parseImage() throws XmlPullParserException, IOException
    {
        // Image fields
        String filename = null;
        int frameWidth = 0;
        int x = 0;
        int y = 0;
        
        parser.nextTag();
        // frameWidth is optional
        if ("framewidth".equals(parser.getName()))
        {
            frameWidth = Integer.parseInt(parser.nextText().trim());
            parser.nextTag();
        }
        // filename
        if ("file".equals(parser.getName()))
        {
            filename = parser.nextText().trim();
            filename=path+filename;
            parser.nextTag();
        }
        // get the x,y
        if ("x".equals(parser.getName()))
        {
            x = Integer.parseInt(parser.nextText().trim());
            parser.nextTag();
        }
        if ("y".equals(parser.getName()))
        {
            y = Integer.parseInt(parser.nextText().trim());
            parser.nextTag();
        }
        
        return new ImageData(filename, x, y, frameWidth);
    }
    
    /** Function which translates effect name to an int code */
    private int getEffectCode(String effect)
    {
        // Unknown names fall back to NO_EFFECT.
        if (effect.equals("NO_EFFECT")) return Text.NO_EFFECT;
        else if (effect.equals("FLY_FROM_BOTTOM")) return Text.FLY_FROM_BOTTOM;
        else if (effect.equals("FLY_FROM_LEFT")) return Text.FLY_FROM_LEFT;
        else if (effect.equals("FLY_FROM_RIGHT")) return Text.FLY_FROM_RIGHT;
        else if (effect.equals("FLY_FROM_TOP")) return Text.FLY_FROM_TOP;
        else if (effect.equals("FLY_FROM_UPPER_LEFT_TO_BOTTOM_RIGHT")) return Text.FLY_FROM_UPPER_LEFT_TO_BOTTOM_RIGHT;
        else return Text.NO_EFFECT;
    }
}
