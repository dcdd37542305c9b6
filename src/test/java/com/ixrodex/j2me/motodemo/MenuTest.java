/*
 * Tests menu navigation on the List drawn by MainCanvas. Keys go through Phone.press, and each
 * frame is painted into an image so pixels can be checked. The private fields firstButtonY and
 * scrollY are read to follow the scrolling. Before each test the selection is brought back to row
 * 0, because the list is shared by every test in the JVM.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    /**
     * The colour under the selected row.
     */
    private static final int SELECTION = 0xEFC8B5;

    private List list;

    @Before
    public void menu() throws Exception {
        Phone.start();
        Phone.toMenu();
        list = Phone.list();
        // DOWN wraps past the last row, so this loop always ends at row 0.
        while (list.getSelectedIndex() != 0) {
            Phone.press(Canvas.DOWN);
        }
    }

    @Test
    public void upAndDownMoveTheSelectionWrapAndScrollInTheMenuColours() throws Exception {
        Image image = Phone.paint();
        assertEquals(0x7A1F1F, Phone.pixel(image, 50, 10));
        // Row 0 is selected and drawn around y 30.
        assertEquals(SELECTION, Phone.pixel(image, 150, 30));
        // Nine rows and eight fit: row 8 scrolls the rows and the thumb up one step.
        for (int i = 1; i <= 8; i++) {
            Phone.press(Canvas.DOWN);
            assertEquals(i, list.getSelectedIndex());
        }
        image = Phone.paint();
        // Row 8 now sits in the last visible slot, drawn around y 170.
        assertEquals(SELECTION, Phone.pixel(image, 150, 170));
        // The right edge pixel at y 199 reflects the scroll thumb's position, so it changes with
        // scrolling.
        assertEquals(0xD48383, Phone.pixel(image, MainCanvas.CANVAS_WIDTH - 3, 199));
        // DOWN on the last row wraps to row 0 and scrolls back to the top.
        Phone.press(Canvas.DOWN);
        assertEquals(0, list.getSelectedIndex());
        image = Phone.paint();
        assertEquals(SELECTION, Phone.pixel(image, 150, 30));
        assertEquals(0xEBF0FA, Phone.pixel(image, MainCanvas.CANVAS_WIDTH - 3, 199));
        // UP on row 0 wraps to row 8 and scrolls down again.
        Phone.press(Canvas.UP);
        assertEquals(8, list.getSelectedIndex());
        assertEquals(SELECTION, Phone.pixel(Phone.paint(), 150, 170));
    }

    @Test
    public void rowsScrollAtThePanelEdgesAndWrapToTheirStart() throws Exception {
        // At the top the first row is at y 26 and the thumb at 21. Rows 1 to 7 still fit, so
        // nothing moves until row 8.
        assertPositions(26, 21);
        for (int i = 1; i <= 7; i++) {
            Phone.press(Canvas.DOWN);
        }
        assertPositions(26, 21);
        Phone.press(Canvas.DOWN);
        // Row 8 shifts the rows up by 20, from 26 to 6, and moves the thumb down by 1, from 21 to
        // 22.
        assertPositions(6, 22);
        Phone.press(Canvas.UP);
        // Going back to row 7 keeps the scroll, since row 7 is still visible.
        assertPositions(6, 22);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        // Wrapping from 8 to 0 restores the top position.
        assertPositions(26, 21);
        Phone.press(Canvas.UP);
        assertPositions(6, 22);
        for (int i = 1; i <= 7; i++) {
            Phone.press(Canvas.UP);
        }
        // Climbing from row 8 to row 1 keeps the scroll; only reaching row 0 scrolls back.
        assertPositions(6, 22);
        Phone.press(Canvas.UP);
        assertPositions(26, 21);
    }

    /**
     * Reads the list's private positions through reflection.
     */
    private void assertPositions(int firstRowY, int thumbY) throws Exception {
        assertEquals(Integer.valueOf(firstRowY), Phone.get(list, "firstButtonY"));
        assertEquals(Integer.valueOf(thumbY), Phone.get(list, "scrollY"));
    }
}
