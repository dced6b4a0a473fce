package app.clipart;

import app.crypto.XteaCipher;
import app.imageview.PopupManager;
import app.resources.ImageEditorPanel;
import app.resources.ResourceManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A {@link JComponent palette} for clipart, able to load images from
 * resource.
 */
public class ClipartPalette implements ActionListener {
    /** The editor panel to pass the new elements to. */
    private ImageEditorPanel editor;
    /** The root component of this palette */
    private JComponent root;
    /** The root panel for the tool buttons */
    private JPanel header;
    
    /**
     * Creates a new palette to manage.
     */
    public ClipartPalette(ImageEditorPanel editor) {
        this.editor = editor;
        this.root = ResourceManager.createIconButton("clipart", ResourceManager.TOGGLE);
        // read property for clipart directory
        String clipartdir = ResourceManager.getProperty("clipartdir");
        header = loadPanel(clipartdir);
        if (header != null) {
            // center the header component in the pop-up
            JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
            // to disable the default gray color
            pnl.setOpaque(false);
            pnl.add(header);
            // attach to header button
            PopupManager.setPopupContent(root, pnl);
        }
    }
    
    public final JComponent getComponent() {
        return root;
    }
    
    private JPanel loadPanel(String clipartdir) {
        // Guarantees a separator, e.g. "art" becomes "art/cliparts.txt".
        if (!clipartdir.endsWith("/")) {
            clipartdir += "/";
        }
        final String clipartText = clipartdir + "cliparts.txt";
        // load panel for selected entry
        InputStream filein;
        // Names not starting with "/" resolve against this class's package.
        if ((filein = getClass().getResourceAsStream(clipartText)) != null) {
            try {
                try {
                    Properties clipartProperties = new Properties();
                    clipartProperties.load(filein);
                    // read cliparts
                    String filenames = clipartProperties.getProperty("files");
                    // layouting: check rows and cols
                    int rows = Integer.parseInt(clipartProperties.getProperty("rows", "0"));
                    // A missing rows or cols key defaults to 0, meaning "not fixed" for
                    // GridLayout.
                    int cols = Integer.parseInt(clipartProperties.getProperty("cols", "0"));
                    // fall back to one column if neither rows nor cols is set
                    if ((rows == 0) && (cols == 0)) {
                        // GridLayout rejects rows and cols both 0, so this falls back to a single
                        // column.
                        cols = 1;
                    }
                    AbstractButton[] buttons;
                    // No "files" key, or no image that could be loaded, leaves the palette without
                    // a panel.
                    if ((filenames != null) && 
                        ((buttons = loadButtons(clipartdir, filenames)).length > 0)) {
                        return layoutButtons(buttons, rows, cols);
                    }
                } finally {
                    // Closes the stream on every exit; the outer catches handle both read errors
                    // and close errors.
                    filein.close();
                }
            } catch (NumberFormatException nfe) {
                // malformed rows or cols
                System.err.println("invalid rows or cols in " + clipartText);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        } else {
            System.err.println("can't find " + clipartText);
        }
        // Null tells the constructor to skip attaching the popup.
        return null;
    }

    /** 
     * Reads a list of image files and wraps them into buttons.
     * @param dirName the directory prefix of the image files
     * @param filenames the whitespace- or comma-separated image file names
     * @return an array of buttons for use in the layoutButtons method
     */
    private AbstractButton[] loadButtons(String dirName, String filenames) {
        Class clazz = getClass();
        Toolkit tk = Toolkit.getDefaultToolkit();
        final String sepList = " \t\n\r,";
        // Runs of separators produce no empty tokens, so "a.png, b.png" gives two names.
        StringTokenizer toks = new StringTokenizer(filenames, sepList);
        Vector list = new Vector();
        while (toks.hasMoreTokens()) {
            String filename = dirName + toks.nextToken();
            InputStream is;
            if ((is = clazz.getResourceAsStream(filename)) != null) {
                try {
                    byte[] data = XteaCipher.readAll(is);
                    // The hash is computed once here and stored on the button, so creating
                    // elements later needn't rehash.
                    final String dataId = ResourceManager.md5Hex(data);
                    Image img = tk.createImage(data);
                    ImageIcon icon = new ImageIcon(img);
                    AbstractButton newButton = new JButton();
                    newButton.setIcon(icon);
                    // flat button
                    newButton.setBorder(new LineBorder(Color.BLACK, 0));
                    newButton.setBorderPainted(false);
                    newButton.setContentAreaFilled(false);
                    newButton.setFocusPainted(false);
                    newButton.setCursor(ResourceManager.handCursor);
                    newButton.putClientProperty("clipart_data_key", data);
                    newButton.putClientProperty("clipart_data_id_key", dataId);
                    list.addElement(newButton);
                } catch (IOException ioe) {
                    // A missing or unreadable file is logged and skipped, so the result may be
                    // shorter than the list, or empty.
                    System.err.println("error reading " + filename);
                    ioe.printStackTrace();
                }
            } else {
                System.err.println("can't find " + filename);
            }
        }
        AbstractButton[] buttonArr = new AbstractButton[list.size()];
        list.toArray(buttonArr);
        return buttonArr;
    }
    
    /**
     * Arranges the given buttons in a matrix-like grid. 
     * @param buttons the buttons
     * @param rows the number of rows to use or 0 to ignore numbers
     * @param cols the number of columns to use or 0 to ignore numbers
     * @return a panel that wraps the <em>buttons</em> in a grid layout. 
     */
    private JPanel layoutButtons(AbstractButton[] buttons, int rows, int cols) {
        // create drag handler
        ClipartDragHandler dragHandler = new ClipartDragHandler(this);
        // create panel
        JPanel buttonPanel = new JPanel(new GridLayout(rows, cols, 2, 2));
        // A 1 px rounded white line plus 2 px padding around a grid with 2 px gaps.
        buttonPanel.setBorder(new CompoundBorder(
            new LineBorder(Color.WHITE, 1, true), new EmptyBorder(2, 2, 2, 2)));
        // buttons
        for (int i = 0; i < buttons.length; i++) {
            // place component first, then attach listeners
            buttonPanel.add(buttons[i]);
            // The panel is added first, then the listeners are attached; all buttons share one
            // drag handler.
            buttons[i].addActionListener(this);
            dragHandler.installOn(buttons[i]);
        }
        return buttonPanel;
    }
    
    private static ClipartElement createElement(AbstractButton button) {
        byte data[] = (byte[])button.getClientProperty("clipart_data_key");
        // Only checked when assertions are enabled; otherwise a missing property reaches md5Hex as
        // null.
        assert (data != null);
        Object dataId;
        // A missing id is computed and cached on the button, so the next element reuses it.
        if ((dataId = button.getClientProperty("clipart_data_id_key")) == null) {
            dataId = ResourceManager.md5Hex(data);
            button.putClientProperty("clipart_data_id_key", dataId);
        }
        ClipartElement elem = new ClipartElement();
        // The element shares the button's icon instance.
        elem.setIcon((ImageIcon)button.getIcon());
        // save clipart data with the element
        elem.putClientProperty("clipart_data_key", data);
        elem.putClientProperty("clipart_data_id_key", dataId);
        return elem;
    }
    
    /** Wraps the selected image into a {@link ClipartElement}.
     *  @param event the event
     */
    public void actionPerformed(ActionEvent event) {
        AbstractButton button = (AbstractButton)event.getSource();
        // clear rollover state
        button.getModel().setRollover(false);
        // hide button popup
        PopupManager.hidePopup();

        ClipartElement newElem;
        if ((newElem = createElement(button)) != null) {
            editor.setElementSelected(newElem, true);
            editor.selectTool("move");
        }
    }

    static ImageEditorPanel getEditor(ClipartPalette palette) {
        return palette.editor;
    }

    static ClipartElement createElementFor(ClipartPalette palette, AbstractButton button) {
        return createElement(button);
    }
}
