/*
 * Runs readScenes under four values of microedition.locale. It checks that systemLanguage, the
 * loading label, the menu rows and the first scene's text follow the locale. pt-BR reduces to pt,
 * and the unsupported fr-FR falls back to en.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void theLocalePicksTheLabelsTheSceneNamesAndTheBlockTexts() throws Exception {
        MainCanvas canvas = Phone.start();
        // Columns are the locale, the expected language, the loading label, menu row 0, menu row 1
        // and menu row 8.
        String[][] cases = {
            {"pt-BR", "pt", "Carregando...", "Ver Demo Completa", "Bem-vindo", "Ajuda"},
            {"es", "es", "Cargando...", "Ver todo el Demo", "Bienvenido", "Help"},
            {"en", "en", "Loading...", "Run Full Demo", "Welcome", "Help"},
            {"fr-FR", "en", "Loading...", "Run Full Demo", "Welcome", "Help"},
        };
        for (int i = 0; i < cases.length; i++) {
            String[] expected = cases[i];
            System.setProperty("microedition.locale", expected[0]);
            canvas.readScenes();
            assertEquals(expected[1], MainCanvas.systemLanguage);
            assertEquals(expected[2], Phone.get(canvas, "loading"));
            Vector rows = (Vector) Phone.get(Phone.list(), "elements");
            assertEquals(expected[3], rows.elementAt(0));
            assertEquals(expected[4], rows.elementAt(1));
            // Row 8 is the help row: only Portuguese translates it, and Spanish keeps Help.
            assertEquals(expected[5], rows.elementAt(8));
            Scene welcome = (Scene) ((Vector) Phone.get(canvas, "scenes")).elementAt(0);
            assertEquals(expected[1], welcome.getBlock(0).getText().getLanguage());
        }
    }
}
