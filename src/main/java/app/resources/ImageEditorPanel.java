/*
 * Builds an image editor: a column of tool buttons above a scroll area holding one OverlayLayout
 * panel that stacks crop controls, a drawing layer, a delete overlay, the annotations and the
 * image. Clicks reach actionPerformed, ModeSwitchListener, DrawButtonListener or
 * ToolbarActionListener, and the listener classes reach this panel's parts through the
 * package-private static getters at the end. Edits from imagePanel, and from drawArea through the
 * shared UndoableEditSupport, all land in one undo manager. After anything that changes the edit
 * history or the annotation count, updateUndoState and updateDeleteState must run so the buttons
 * match. setImage and setElements reset history, annotations and tool together.
 */
package app.resources;

import app.balloon.ui.BalloonPalette;
import app.clipart.ClipartPalette;
import app.imageview.ComponentUtils;
import app.imageview.CropOverlay;
import app.imageview.DontEnlargeLayout;
import app.imageview.NorthCenterLayout;
import app.imageview.PopupManager;
import app.imageview.ScrollablePanel;
import app.util.PropertyParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.OverlayLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * A UI for editing an image and drawing annotations on top of it.
 */
public class ImageEditorPanel extends javax.swing.JPanel implements ActionListener, UndoableEditListener {

	/**
	 * Both apply commands are built at class load by shifting each character of a literal by -1;
	 * actionPerformed sends either one to onApply.
	 */
	private static String applyCommand = PropertyParser.shiftChars("tbwf", -1);
	public static final String secondaryApplyCommand = PropertyParser.shiftChars("tvcnju", -1);

	private app.imageview.ImageEditor imagePanel;
	private app.resources.AnnotationPanel drawArea;
	/**
	 * A DeleteCursorOverlay built around drawArea in the constructor and stacked directly above
	 * it.
	 */
	private JComponent deleteOverlay;
	private app.annotation.AnnotationPanel drawLayer;
	private CropOverlay cropControls;
	private JPanel contentPanel;
	private ButtonGroup toolGroup;
	private AbstractButton deleteAllButton;
	/**
	 * Creates drawing tools by name, such as the curve tool the constructor installs on drawLayer,
	 * and supplies the component shown beside the draw button.
	 */
	private app.annotation.DrawToolController toolbox;
	private app.balloon.ui.BalloonPalette balloonPalette;
	private app.clipart.ClipartPalette clipartPalette;

	/**
	 * Shared with drawArea, and this panel listens to it, so edits posted there reach
	 * undoableEditHappened just like those imagePanel reports directly.
	 */
	private UndoableEditSupport undoSupport = new UndoableEditSupport();
	/**
	 * Cleared by setImage and setElements so that undo never reaches edits made against content
	 * that has since been replaced.
	 */
	private UndoManager undoManager = new app.resources.DocumentUndoManager(this);
	private PopupMouseListener popupListener = new PopupMouseListener(this);
	/**
	 * Built in a field initializer, which runs before the constructor body, so the menu and its
	 * ToolbarActionListener exist before the layers get popupListener.
	 */
	private JPopupMenu popupMenu = createPopupMenu();

	/**
	 * When true, the editor gets no crop button and no scrolling, and PopupMouseListener shows no
	 * transform menu on empty space.
	 */
	private boolean fixedSize;
	private AbstractButton drawButton;
	/**
	 * Both are created here because createShapeToolbar, run from the constructor, adds buttons to
	 * them; that method puts curveButton only into the group, not into a panel.
	 */
	private ButtonGroup shapeGroup = new ButtonGroup();
	private AbstractButton curveButton = new JToggleButton();
	private JPanel overlayPanel;
	private AbstractButton undoButton;
	private AbstractButton redoButton;

	/**
	 * These commands are shared by the crop toolbar buttons and the popup menu items, and
	 * ToolbarActionListener handles both. Popup labels are read from properties named
	 * button.<command>, for example button.crop.
	 */
	private static final String[] transformCommands = { "crop", "rotatecw",
			"rotateccw", "fliph", "flipv" };

	/**
	 * maxFrameSize matters only when fixedSize is false: if non-null, it caps the scroll area and
	 * turns scrolling off. The constructor ends by selecting move mode.
	 */
	public ImageEditorPanel(boolean fixedSize, Dimension maxFrameSize) {

		this.fixedSize = fixedSize;

		setLayout(new NorthCenterLayout(0, 0));

		imagePanel = new app.imageview.ImageEditor();
		// Registered before the undo buttons exist, which is why updateUndoState checks them for
		// null.
		imagePanel.addUndoableEditListener(this);
		imagePanel.setPlaceholderText(ResourceManager
				.getProperty("text.processing_image"));

		drawArea = new app.resources.AnnotationPanel(this);
		drawArea.addMouseListener(new FocusOnClickListener(this));
		// From here on, annotation edits go through the shared undoSupport rather than straight to
		// this panel.
		drawArea.setUndoSupport(undoSupport);

		deleteOverlay = new DeleteCursorOverlay(drawArea);

		drawLayer = new app.annotation.AnnotationPanel();
		drawLayer.setParent(drawArea);

		cropControls = new CropOverlay();

		toolbox = new app.annotation.DrawToolController(this);

		balloonPalette = new BalloonPalette(this);
		clipartPalette = new ClipartPalette(this);

		// drawLayer has a tool from the start, before any shape button is chosen.
		drawLayer.setTool(toolbox.createTool("curve"));

		JPanel top = new JPanel();
		top.setPreferredSize(new Dimension(1, 1));
		add(top, "North");

		// Only resizable editors get the crop toggle; its popup holds the transform buttons,
		// stacked in one column.
		if (!fixedSize) {

			JPanel toolbar = createCropToolbar(new GridLayout(0, 1, 0, 0));
			AbstractButton cropButton = ResourceManager.createIconButton("image_edit", ResourceManager.TOGGLE);
			PopupManager.setPopupContent(cropButton, toolbar);
			add(centered(cropButton), "North");

			add(createSpacer(), "North");
		}

		add(centered(balloonPalette.getPanel()),
				"North");
		add(centered(centered(balloonPalette.getOptionsButton())), "North");

		add(createSpacer(), "North");
		add(centered(clipartPalette.getComponent()),
				"North");

		add(createSpacer(), "North");

		toolGroup = new ButtonGroup();
		// One listener serves all three mode buttons. Only move, draw and delete_one join
		// toolGroup, so these are the only names selectTool and getSelectedTool deal with.
		ModeSwitchListener modeListener = new ModeSwitchListener(this);

		AbstractButton selectButton = ResourceManager.createIconButton("move", ResourceManager.TOGGLE);
		selectButton.setActionCommand("move");
		selectButton.addActionListener(modeListener);
		toolGroup.add(selectButton);
		add(centered(selectButton), "North");

		JPanel shapes = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(centered(shapes), "North");

		String drawCommand = "draw";
		// The visible draw button opens the shape popup. The field button, a separate object,
		// carries the draw command in toolGroup so that selectTool("draw") has a member to select.
		AbstractButton drawButton = ResourceManager.createIconButton(drawCommand, ResourceManager.TOGGLE);
		shapes.add(drawButton);
		PopupManager.setPopupContent(drawButton, createShapeToolbar(new GridLayout(0, 1, 0, 0)));
		this.drawButton = ResourceManager.createIconButton(drawCommand, ResourceManager.TOGGLE);
		this.drawButton.setActionCommand(drawCommand);
		this.drawButton.addActionListener(modeListener);
		toolGroup.add(this.drawButton);
		shapes.add(toolbox.getComponent());

		add(createSpacer(), "North");

		// Starts disabled in practice, because updateDeleteState at the end of the constructor
		// enables it only when drawArea has children.
		AbstractButton deleteButton = ResourceManager.createIconButton("delete_one",
				ResourceManager.TOGGLE | ResourceManager.DISABLED_ICON);
		deleteButton.setActionCommand("delete_one");
		deleteButton.addActionListener(modeListener);
		toolGroup.add(deleteButton);
		add(centered(deleteButton), "North");

		// Not a toggle and not in toolGroup: it acts at once through actionPerformed, which calls
		// drawArea.clearAll.
		deleteAllButton = ResourceManager.createIconButton("deleteall", ResourceManager.DISABLED_ICON);
		deleteAllButton.setActionCommand("deleteall");
		deleteAllButton.addActionListener(this);
		add(centered(deleteAllButton), "North");

		add(createSpacer(), "North");

		// One row with as many columns as buttons, and 2 pixels between them.
		GridLayout undoLayout = new GridLayout(1, 0, 2, 0);
		JPanel undoPanel = new JPanel(undoLayout);

		undoButton = ResourceManager.createIconButton("undo", ResourceManager.DISABLED_ICON);
		undoButton.setActionCommand("undo");
		undoButton.addActionListener(this);
		undoPanel.add(undoButton);

		redoButton = ResourceManager.createIconButton("redo", ResourceManager.DISABLED_ICON);
		redoButton.setActionCommand("redo");
		redoButton.addActionListener(this);
		undoPanel.add(redoButton);

		// Sets the undo and redo buttons' initial enabled state and tooltips from the undo
		// manager.
		updateUndoState();

		add(centered(undoPanel), "North");

		// Translucent black (alpha 32 of 255), hidden until shown. OverlayDismissListener cancels
		// the crop and hides it again when it is clicked.
		overlayPanel = new JPanel(false);
		overlayPanel.setBackground(new Color(0, 0, 0, 32));
		overlayPanel.setVisible(false);
		overlayPanel.addMouseListener(new OverlayDismissListener(this));

		JPanel overlayWrapper = new JPanel(false);
		// OverlayLayout paints the first child on top, so overlayPanel covers this editor. Adding
		// this panel makes the wrapper its parent.
		overlayWrapper.setLayout(new OverlayLayout(overlayWrapper));
		overlayWrapper.add(overlayPanel);
		overlayWrapper.add(this);

		undoSupport.addUndoableEditListener(this);
		// The popup listener goes on three stacked layers, so a popup trigger is caught whichever
		// of them gets the event.
		drawArea.addMouseListener(popupListener);
		deleteOverlay.addMouseListener(popupListener);
		drawLayer.addMouseListener(popupListener);

		contentPanel = new JPanel();
		contentPanel.setLayout(new OverlayLayout(contentPanel));
		contentPanel.setBorder(new LineBorder(Color.BLACK, 1));

		// These layers are ordered top to bottom: crop controls, draw layer, delete overlay,
		// annotations, then the image at the bottom. Reordering them changes which layer paints over and
		// receives the mouse first.
		contentPanel.add(cropControls);
		contentPanel.add(drawLayer);
		contentPanel.add(deleteOverlay);
		contentPanel.add(drawArea);
		contentPanel.add(imagePanel);

		ScrollablePanel scrollable = new ScrollablePanel(
				new DontEnlargeLayout());
		// Fixed size and a capped frame both use flag 0; only a resizable editor with no
		// maxFrameSize uses 3.
		if (fixedSize)
			scrollable.setScrollFlags(0);
		else if (maxFrameSize != null) {
			scrollable.setScrollFlags(0);
			scrollable.setMaximumSize(maxFrameSize);
		} else
			scrollable.setScrollFlags(3);

		PreferredSizeAdapter sizeListener = new PreferredSizeAdapter(
				scrollable);
		// Notified whenever annotations are added to or removed from drawArea, so the adapter can
		// act on the scroll area.
		drawArea.addContainerListener(sizeListener);
		scrollable.add(contentPanel, "DONT_ENLARGE");

		JScrollPane scrollPane = new JScrollPane(scrollable);
		// The image panel hears every scroll bar adjustment, in both directions.
		scrollPane.getHorizontalScrollBar().addAdjustmentListener(imagePanel);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(imagePanel);

		JPanel scrollContainer = new JPanel(new BorderLayout());
		scrollContainer.add(new JSeparator(JSeparator.HORIZONTAL), "North");
		scrollContainer.add(scrollPane, "Center");
		scrollPane.setBorder(new LineBorder(Color.BLACK, 0));

		add(scrollContainer, "Center");

		selectTool("move");
		updateDeleteState();
	}

	/**
	 * Replaces the frame around the stacked layers; the width stays 1 pixel.
	 */
	public final void setBorderColor(Color color) {
		contentPanel.setBorder(new LineBorder(color, 1));
	}

	/**
	 * History is discarded first, so undo cannot bring back annotations that belonged to the
	 * previous image.
	 */
	public final void setImage(Image image) {

		undoManager.discardAllEdits();

		drawArea.removeAll();
		imagePanel.setImage(image);
		selectTool("move");
		updateDeleteState();
		updateUndoState();
	}

	/**
	 * Only Placeable elements are added; anything else, null included, is logged to stderr and
	 * skipped. An empty array just clears drawArea, and a null array throws at components.length.
	 */
	public final void setElements(Component[] components) {

		undoManager.discardAllEdits();

		drawArea.removeAll();
		for (int i = 0; i < components.length; ++i)
			if (components[i] instanceof Placeable) {
				drawArea.add(components[i]);
				// Each added element gets its own PopupMenuHandler; the returned object is not
				// kept here.
				new PopupMenuHandler(drawArea, components[i]);
			} else
				System.err.println("not an annotation element");

		drawArea.validate();
		drawArea.repaint();

		selectTool("move");
		updateDeleteState();
		updateUndoState();
	}

	public final void setElementSelected(Placeable element, boolean selected) {
		drawArea.addComponent(element, selected);
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent ude) {
		undoManager.addEdit(ude.getEdit());
		updateUndoState();
	}

	/**
	 * Each tooltip shows the manager's presentation name for the next undo or redo.
	 */
	private void updateUndoState() {
		if (undoButton != null) {
			undoButton.setEnabled(undoManager.canUndo());
			undoButton.setToolTipText(undoManager.getUndoPresentationName());
		}
		if (redoButton != null) {
			redoButton.setEnabled(undoManager.canRedo());
			redoButton.setToolTipText(undoManager.getRedoPresentationName());
		}
	}

	private static java.awt.Component centered(
			java.awt.Component wrapped) {

		// A GridBagLayout with default constraints centres the single child at its preferred size,
		// with 4 pixels above it and 2 pixels on each side.
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(4, 2, 0, 2);
		panel.add(wrapped, constraints);

		return panel;
	}

	private JComponent createSpacer() {
		JLabel spacer = new JLabel(new GripIcon(this));
		spacer.setBorder(new LineBorder(Color.BLACK, 0));
		return spacer;
	}

	private JPanel createShapeToolbar(java.awt.LayoutManager l) {

		// Each name is both the icon key and the action command that DrawButtonListener receives.
		String[] icons = new String[] { "curve", "line", "ellipse", "rect" };

		DrawButtonListener buttonListener = new DrawButtonListener(this);
		JPanel grid = new JPanel(l);
		grid.setBorder(new LineBorder(Color.WHITE, 1, true));

		for (int i = 0; i < icons.length; ++i) {
			String actionCommand = icons[i];
			AbstractButton item = ResourceManager.createIconButton(
					actionCommand, ResourceManager.TOGGLE);
			item.setActionCommand(actionCommand);
			item.addActionListener(buttonListener);
			shapeGroup.add(item);
			grid.add(item);
		}
		// hidden button that lets the shape group be left without a visible selection
		shapeGroup.add(curveButton);

		JPanel container = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
		container.setOpaque(false);
		container.add(grid);
		return container;
	}

	private JPanel createCropToolbar(java.awt.LayoutManager l) {

		ToolbarActionListener actionListener = new ToolbarActionListener(this);
		// The crop overlay's own apply and cancel commands use the same ToolbarActionListener as
		// the transform buttons.
		cropControls.setCommands("apply_crop", "cancel_crop");
		cropControls.addActionListener(actionListener);

		JPanel grid = new JPanel(l);
		grid.setBorder(new LineBorder(Color.WHITE, 1, true));

		for (int i = 0; i < transformCommands.length; ++i) {
			String command = transformCommands[i];
			AbstractButton item = ResourceManager.createButton(command);
			item.setActionCommand(command);
			item.addActionListener(actionListener);
			grid.add(item);
		}

		JPanel container = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
		container.setOpaque(false);
		container.add(grid);
		return container;
	}

	/**
	 * Runs during field initialization, before the constructor, so it must not touch fields the
	 * constructor sets.
	 */
	private JPopupMenu createPopupMenu() {
		ToolbarActionListener listener = new ToolbarActionListener(this);
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < transformCommands.length; ++i) {
			String command = transformCommands[i];
			String name = ResourceManager
					.getProperty("button." + command);
			JMenuItem item = new JMenuItem(name);
			item.addActionListener(listener);
			item.setActionCommand(command);
			menu.add(item);
		}
		return menu;
	}

	@Override
	public void actionPerformed(ActionEvent action) {

		// The literal is on the left in every test, so a null command matches nothing and the
		// method does nothing; unknown commands also do nothing.
		String cmd = action.getActionCommand();

		if ("undo".equals(cmd)) {
			// Checking canUndo first avoids the exception UndoManager throws when there is nothing
			// to undo; canRedo plays the same role for redo.
			if (undoManager.canUndo()) {
				undoManager.undo();
				updateUndoState();
			}
			return;
		}
		if ("redo".equals(cmd)) {
			if (undoManager.canRedo()) {
				undoManager.redo();
				updateUndoState();
			}
			return;
		}
		if ("draw_options".equals(cmd)) {
			selectTool("draw");
			return;
		}
		if ("deleteall".equals(cmd)) {
			drawArea.clearAll();
			return;
		}
		// Only writes the command name to standard output.
		if ("print".equals(cmd)) {
			System.out.println(cmd);
			return;
		}
		if ((applyCommand.equals(cmd) || secondaryApplyCommand.equals(cmd))) {
			this.onApply();
			return;
		}
	}

	/**
	 * Delegates to ComponentUtils with toolGroup, so the name should be move, draw or delete_one.
	 */
	public final void selectTool(String name) {
		ComponentUtils.clickButton(toolGroup, name);
	}

	public final String getSelectedTool() {
		// Null when no mode button is selected.
		ButtonModel model = toolGroup.getSelection();
		return model != null ? model.getActionCommand() : null;
	}

	final void updateDeleteState() {
		// Both delete buttons are enabled only when drawArea has at least one child.
		boolean hasItems = drawArea.getComponentCount() > 0;
		AbstractButton button;
		if ((button = ComponentUtils.findButton(toolGroup,
				"delete_one")) != null)
			button.setEnabled(hasItems);
		if (deleteAllButton != null)
			deleteAllButton.setEnabled(hasItems);
	}

	/**
	 * True if the image is rotated, flipped or cropped, or if its displayed size differs from its
	 * natural size. For example, an 800x600 image shown at 800x600 with rotation 0, no flip and no
	 * crop rectangle gives false.
	 */
	public final boolean hasChanges() {
		if (imagePanel.getRotation() != 0)
			return true;

		if (imagePanel.isFlipped())
			return true;

		if (imagePanel.getCropRect() != null)
			return true;

		Dimension size = imagePanel.getImageSize();
		if (imagePanel.getWidth() != size.width)
			return true;
		if (imagePanel.getHeight() != size.height)
			return true;
		return false;
	}

	// //////////////////// Getters //////////////////// //

	public final app.imageview.RotatableImageView getImageModel() {
		return imagePanel;
	}

	public final app.resources.AnnotationPanel getDrawArea() {
		return drawArea;
	}

	/**
	 * An empty hook for subclasses, called for either apply command.
	 */
	protected void onApply() {
	};

	/**
	 * Returns the edit cast to a document event, or null for any other kind of edit.
	 */
	static AbstractDocument.DefaultDocumentEvent asDocumentEvent(UndoableEdit undo) {
		return (undo instanceof AbstractDocument.DefaultDocumentEvent ? (AbstractDocument.DefaultDocumentEvent) undo : null);
	}

	// accessors for the listener classes of this package

	static CropOverlay getCropControls(ImageEditorPanel panel) {
		return panel.cropControls;
	}

	static app.annotation.DrawToolController getToolbox(ImageEditorPanel panel) {
		return panel.toolbox;
	}

	static app.annotation.AnnotationPanel getDrawLayer(ImageEditorPanel panel) {
		return panel.drawLayer;
	}

	static JComponent getDeleteOverlay(ImageEditorPanel panel) {
		return panel.deleteOverlay;
	}

	static AbstractButton getCurveButton(ImageEditorPanel panel) {
		return panel.curveButton;
	}

	static ButtonGroup getShapeGroup(ImageEditorPanel panel) {
		return panel.shapeGroup;
	}

	static JPanel getOverlayPanel(ImageEditorPanel panel) {
		return panel.overlayPanel;
	}

	static app.imageview.ImageEditor getImagePanel(ImageEditorPanel panel) {
		return panel.imagePanel;
	}

	static app.resources.AnnotationPanel getDrawAreaOf(ImageEditorPanel panel) {
		return panel.drawArea;
	}

	static boolean isFixedSize(ImageEditorPanel panel) {
		return panel.fixedSize;
	}

	static JPopupMenu getPopupMenu(ImageEditorPanel panel) {
		return panel.popupMenu;
	}

}
