/*
 * Checks that writing the annotations parsed from the sample file gives the expected XML. It also
 * checks that writing is stable: parsing that output and writing it again gives identical text.
 * Each pass builds a fresh editor and checks that every shaped text is laid out as soon as the
 * elements are set.
 */
package app.resources;

import static app.resources.Fixture.*;
import static org.junit.Assert.*;

import app.balloon.ui.ShapeWidget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** What writeAnnotation writes, parseAnnotation reads back to the same elements. */
public class AnnotationFileTest {
    @Test
    public void aFileWithEachElementKindReadsBackTheSame() throws Exception {
        // The first pass starts from the same sample annotation file that the applet tests load.
        String written = roundTrip(new java.io.FileInputStream(new File("stubs/site/sample.xml")));
        // the writer lists the attributes in alphabetical order
        assertTrue(written, written.contains("<shapedtext background_color=\"#FFFFFF\" cx=\"250\" cy=\"60\" font=\"Dialog-plain-12\" id=\"balloon4\" "
            + "outline_color=\"#FFFFFF\" text_color=\"#333333\">Round text</shapedtext><balloon arrowAngle=\"-1.0681414604187012\" "
            + "background_color=\"#F7F6AB\" font=\"Dialog-bold-12\" id=\"balloon1\" outline_color=\"#F7F6AB\" text_color=\"#333333\" "
            + "tx=\"90\" ty=\"170\" visibleArrowLength=\"20.0\">Balloon</balloon>"
            + "<marker color=\"#FF0000\" points=\"20,200,40,212,60,204,80,222\" stroke-width=\"3.0\"/>"
            + "<line color=\"#0001FF\" stroke-width=\"5.0\" x1=\"150\" x2=\"300\" y1=\"200\" y2=\"225\"/>"
            + "<rect color=\"#FFFFFF\" dashed-color=\"#000000\" height=\"50\" stroke-width=\"3.0\" width=\"80\" x=\"200\" y=\"120\"/>"
            + "<ellipse color=\"#FFE600\" height=\"60\" stroke-width=\"3.0\" width=\"90\" x=\"20\" y=\"20\"/>"
            + "<clipart angle=\"15\" idref=\"purple\" x=\"140\" y=\"30\"/><image id=\"purple\">"));
        // A second round trip from the written text must reproduce it character for character, so
        // nothing is lost or reordered between reading and writing.
        assertEquals(written, roundTrip(new ByteArrayInputStream(written.getBytes("UTF-8"))));
    }

    /** Shows the file's elements in an editor and writes them again. */
    private static String roundTrip(final InputStream file) throws Exception {
        // A new editor for each pass, so elements from the first pass cannot leak into the second.
        final ImageEditorPanel editor = editor(quarters(320, 240));
        return call(new Callable<String>() {
            public String call() throws Exception {
                editor.setElements(AnnotationIO.parseAnnotation(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)));
                // the texts are laid out at once: nothing else may lay them out in a fixed-size editor
                for (ShapeWidget balloon : findAll(editor.getDrawArea(), ShapeWidget.class))
                    assertTrue(balloon.getTextArea().getWidth() > 0);
                // Buffered in memory and decoded as UTF-8, matching the encoding the second pass
                // uses to turn the string back into bytes.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                AnnotationIO.writeAnnotation(editor.getDrawArea(), out);
                return out.toString("UTF-8");
            }
        });
    }
}
