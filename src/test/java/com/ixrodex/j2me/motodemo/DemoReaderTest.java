/*
 * Tests DemoReader's XML parsing: interrupting and resetting a parse of the bundled demo, picking
 * names and texts by MainCanvas.systemLanguage with an English fallback, and the menu colours
 * handed to the List. The reader helper reaches the reader's private kXML parser through
 * reflection and feeds it a small inline demo. getScenes then reads only the given elements. The
 * language is set to pt before each test because it is a static field that other tests change.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class DemoReaderTest {

    private static final String BLOCK = "<block><duration>10</duration></block>";

    @Before
    public void start() throws Exception {
        Phone.start();
        // Every expectation below assumes Portuguese is the system language.
        MainCanvas.systemLanguage = "pt";
    }

    /** A reader set on the first child of a demo element holding the given elements. */
    private static DemoReader reader(String elements) throws Exception {
        DemoReader reader = new DemoReader();
        KXmlParser parser = (KXmlParser) Phone.get(reader, "parser");
        parser.setInput(new StringReader("<demo>" + elements + "</demo>"));
        // The first nextTag lands on the demo start tag and the second on its first child, where
        // parsing of scenes begins.
        parser.nextTag();
        parser.nextTag();
        return reader;
    }

    private static String name(Vector scenes, int i) {
        return ((Scene) scenes.elementAt(i)).getName();
    }

    @Test
    public void anInterruptedParseReturnsNullAndAResetParsesAgain() throws Exception {
        DemoReader reader = new DemoReader();
        // The interrupt is made on the class before any parse, and getScenes then gives null until
        // reset is called.
        DemoReader.interrupt();
        assertNull(reader.getScenes());
        reader.reset();
        Vector scenes = reader.getScenes();
        // The bundled demo yields eight scenes, the last being the help scene, which is named
        // Ajuda in Portuguese.
        assertEquals(8, scenes.size());
        assertEquals("Ajuda", name(scenes, 7));
        assertTrue(reader.hasHelp());
    }

    @Test
    public void aNameIsTakenInTheSystemLanguageElseInEnglishElseTheParseFails() throws Exception {
        // The first two scenes give en and pt in opposite orders and pt wins both times. The third
        // has no pt, so en is taken and es is ignored.
        Vector scenes = reader("<scene><name><en>One</en><pt>Um</pt></name>" + BLOCK + "</scene>"
                + "<scene><name><pt>Dois</pt><en>Two</en></name>" + BLOCK + "</scene>"
                + "<scene><name><en>Three</en><es>Tres</es></name>" + BLOCK + "</scene>").getScenes();
        assertEquals("Um", name(scenes, 0));
        assertEquals("Dois", name(scenes, 1));
        assertEquals("Three", name(scenes, 2));
        try {
            // A name with neither the system language nor en makes getScenes throw
            // XmlPullParserException.
            reader("<scene><name><es>Cuatro</es></name>" + BLOCK + "</scene>").getScenes();
            fail();
        } catch (XmlPullParserException expected) {
        }
    }

    @Test
    public void aBlockKeepsTheLastTextInTheSystemLanguageAndNoOther() throws Exception {
        // The first block holds two pt texts and then an en one. The second block has only an en
        // text.
        Scene scene = (Scene) reader("<scene><name><en>x</en></name><block><duration>10</duration>"
                + "<text lang='pt'><line>primeiro</line></text>"
                + "<text lang='pt'><line>segundo</line><line>fim</line><effect>FLY_FROM_LEFT</effect>"
                + "<color><R>255</R></color></text>"
                + "<text lang='en'><line>second</line></text></block>"
                + "<block><duration>10</duration><text lang='en'><line>only</line></text></block></scene>")
                .getScenes().elementAt(0);
        Text text = scene.getBlock(0).getText();
        assertEquals("pt", text.getLanguage());
        // The last pt text replaces the first, its lines are upper-cased, and the array is padded
        // with null to six entries.
        assertArrayEquals(new String[] {"SEGUNDO", "FIM", null, null, null, null}, (String[]) Phone.get(text, "strings"));
        assertEquals(Integer.valueOf(Text.FLY_FROM_LEFT), Phone.get(text, "effect"));
        assertEquals(Integer.valueOf(255), Phone.get(text, "red"));
        // A colour giving only R sets red to 255 and leaves green at 0.
        assertEquals(Integer.valueOf(0), Phone.get(text, "green"));
        assertNull(scene.getBlock(1).getText());
    }

    @Test
    public void menuColoursAreReadInOrderAndWithoutThemTheListKeepsItsOwn() throws Exception {
        // A reader on the bundled demo takes the title bar, font and button colours from the file.
        List list = new DemoReader().getList();
        assertEquals(Integer.valueOf(0x7A1F1F), Phone.get(list, "titleBarColor"));
        assertEquals(Integer.valueOf(0x200000), Phone.get(list, "fontColor"));
        assertEquals(Integer.valueOf(0x4A0A0A), Phone.get(list, "buttonDBColor"));

        // With no colour elements in the input, the List keeps its own title bar colour, and the
        // single scene still parses.
        DemoReader reader = reader("<scene><name><en>x</en></name>" + BLOCK + "</scene>");
        assertEquals(Integer.valueOf(0x324F8C), Phone.get(reader.getList(), "titleBarColor"));
        assertEquals(1, reader.getScenes().size());
    }
}
