/*
 * Drives the peers through real AWT components and checks their native views, read back as text.
 * Each test builds components, makes peers parent first and attaches them, so child views nest and
 * the component setters reach the views. It then matches fields in the description or queries the
 * peer directly.
 */
package apple.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.peer.ComponentPeer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import nativeviews.NativeViews;
import org.junit.jupiter.api.Test;
import sun.awt.AWTAccessor;

class PeersTest {
  /**
   * Sets the peer on the component the way addNotify would; later children look up this peer to
   * find their parent's view.
   */
  static <P extends ComponentPeer> P attach(Component c, P peer) {
    AWTAccessor.getComponentAccessor().setPeer(c, peer);
    return peer;
    }

  /**
   * The description lists fields as name=value separated by spaces, so the tests match a field
   * together with its trailing space to avoid matching the prefix of a longer value.
   */
  static String view(Object peer) { return NativeViews.describe(peer); }

  @Test
  void buttonViewIsMadeFromItsTargetInsideItsParent() {
    Panel panel = new Panel();
    Button button = new Button("OK");
    button.setBounds(10, 20, 80, 30);
    button.setFont(new Font("Dialog", Font.BOLD, 14));
    button.setBackground(Color.RED);
    button.setEnabled(false);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    panel.add(button);
    CPanel panelPeer = attach(panel, CPanel.create(panel));
    CButton peer = attach(button, CButton.create(button));
    // The view is built from the target at creation: Font.BOLD is 1, Color.RED is #ffff0000 and
    // HAND_CURSOR is cursor type 12. No foreground was set, so fg shows none.
    assertTrue(view(peer).startsWith("button view=" + peer.fModelPtr + " parent=" + panelPeer.fModelPtr
        + " bounds=10,20,80,30 enabled=false visible=true font=Dialog,1,14 bg=#ffff0000 bgSet=true fg=none fgSet=false"
        + " cursor=12 label=OK "), view(peer));

    // The label change reaches the view, and the longer label must widen the preferred size.
    Dimension before = peer.getPreferredSize();
    button.setLabel("Apply all changes");
    assertTrue(view(peer).contains("label=Apply all changes "), view(peer));
    assertTrue(peer.getPreferredSize().width > before.width);
    }

  @Test
  void controlsTakeTheFocusOnlyWithFullKeyboardAccess() {
    CButton peer = CButton.create(new Button("OK"));
    try {
      // Focusability follows AppleKeyboardUIMode: 2 allows focus, while 0 or an absent property
      // refuses it.
      System.setProperty("AppleKeyboardUIMode", "2");
      assertTrue(peer.isFocusable());
      System.setProperty("AppleKeyboardUIMode", "0");
      assertFalse(peer.isFocusable());
      System.clearProperty("AppleKeyboardUIMode");
      assertFalse(peer.isFocusable());
      }
    finally {
      // Clears the property even when an assertion fails, so later tests start without it.
      System.clearProperty("AppleKeyboardUIMode");
      }
    }

  @Test
  void checkboxCarriesItsLabelStateAndGroup() {
    CheckboxGroup group = new CheckboxGroup();
    Checkbox box = new Checkbox("Bold", true, group);
    CCheckbox peer = attach(box, CCheckbox.create(box));
    // The group is shown as @ followed by the hex identity hash of the CheckboxGroup.
    assertTrue(view(peer).contains("label=Bold checked=true group=@" + Integer.toHexString(System.identityHashCode(group)) + " "), view(peer));
    assertTrue(view(CCheckbox.create(new Checkbox("Plain"))).contains("label=Plain checked=false group=null "));

    // Changes made after attaching, including dropping the group, show up in the view.
    box.setCheckboxGroup(null);
    box.setState(false);
    box.setLabel("Italic");
    assertTrue(view(peer).contains("label=Italic checked=false group=null "), view(peer));
    }

  @Test
  void choiceKeepsItsItemsInOrderWithTheSelection() {
    // An empty choice has no selection, which shows as -1.
    assertTrue(view(CChoice.create(new Choice())).contains("items=[] selected=-1 "));
    Choice choice = new Choice();
    choice.add("Small");
    choice.add("Large");
    choice.select(1);
    CChoice peer = CChoice.create(choice);
    assertTrue(view(peer).contains("items=[Small, Large] selected=1 "), view(peer));
    int narrow = peer.getMinimumSize().width;

    // Starting from Small, Large: inserting at 1 gives Small, Extra large, Large, and removing
    // index 0 then leaves Extra large, Large.
    peer.add("Extra large", 1);
    peer.remove(0);
    peer.select(0);
    assertTrue(view(peer).contains("items=[Extra large, Large] selected=0 "), view(peer));
    // The longer item widens the minimum size.
    assertTrue(peer.getMinimumSize().width > narrow);
    // Removing every item sets the selection back to -1.
    peer.removeAll();
    assertTrue(view(peer).contains("items=[] selected=-1 "), view(peer));
    }

  @Test
  void canvasWithoutAnInnerViewIsAPlainPanel() {
    Canvas canvas = new Canvas();
    canvas.setSize(50, 40);
    CCanvas peer = CCanvas.create(canvas, 0);
    // With inner view 0, the canvas gets a plain panel view without compatibility mode.
    assertTrue(view(peer).startsWith("panel "));
    assertTrue(view(peer).contains(" inner=0 compat=false "), view(peer));
    // The preferred size is the canvas's own size, 50 by 40.
    assertEquals(new Dimension(50, 40), peer.getPreferredSize());
    }

  @Test
  void canvasHandsItsInnerViewOnWithTheCompatibilityMode() {
    // A button's native view serves as the embedded view.
    long inner = CButton.create(new Button("embedded")).fModelPtr;
    Canvas canvas = new Canvas() {
      public Dimension getPreferredSize() { return new Dimension(64, 48); }
      public Dimension getMinimumSize() { return new Dimension(32, 24); }
      };
    CCanvas peer = CCanvas.create(canvas, inner);
    // Compatibility mode is on by default when an inner view is given.
    assertTrue(view(peer).contains(" inner=" + inner + " compat=true "), view(peer));
    // The sizes come from the canvas's own overrides.
    assertEquals(new Dimension(64, 48), peer.getPreferredSize());
    assertEquals(new Dimension(32, 24), peer.getMinimumSize());
    try {
      // A peer made while the property is false gets compatibility mode off.
      System.setProperty("com.apple.eawt.CocoaComponent.CompatibilityMode", "false");
      assertTrue(view(CCanvas.create(canvas, inner)).contains(" compat=false "));
      }
    finally {
      System.clearProperty("com.apple.eawt.CocoaComponent.CompatibilityMode");
      }
    }

  @Test
  void viewsNestInTheirParentsAndTheWindowIsFoundOnce() {
    Frame frame = new Frame();
    frame.setBounds(100, 100, 300, 200);
    Panel panel = new Panel();
    panel.setBounds(10, 30, 200, 100);
    Button button = new Button("OK");
    button.setBounds(10, 20, 80, 30);
    panel.add(button);
    frame.add(panel);
    CWindow window = attach(frame, CWindow.create(frame));
    CPanel panelPeer = attach(panel, CPanel.create(panel));
    CButton peer = attach(button, CButton.create(button));
    assertTrue(view(panelPeer).contains(" parent=" + window.fModelPtr + " "));
    // The screen location sums the offsets up the chain: 100+10+10 is 120 and 100+30+20 is 150.
    assertEquals(new Point(120, 150), peer.getLocationOnScreen());

    assertSame(window, peer.getCWindowContainer());
    // With the frame's peer removed, the same window is still returned, so the container is found
    // once and then kept.
    AWTAccessor.getComponentAccessor().setPeer(frame, null);
    assertSame(window, peer.getCWindowContainer());

    panelPeer.dispose();
    // A second dispose must not fail.
    panelPeer.dispose();
    assertEquals("no view", view(panelPeer));
    // The child's view no longer records a parent.
    assertTrue(view(peer).contains(" parent=0 "), view(peer));
    }

  @Test
  void settersReachTheNativeView() {
    Button button = new Button("OK");
    CButton peer = attach(button, CButton.create(button));
    button.setBounds(1, 2, 30, 40);
    button.setEnabled(false);
    button.setVisible(false);
    button.setFont(new Font("Serif", Font.ITALIC, 20));
    button.setBackground(Color.BLUE);
    button.setForeground(Color.WHITE);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // WAIT_CURSOR is 3 and Font.ITALIC is 2.
    assertTrue(view(peer).contains(" bounds=1,2,30,40 enabled=false visible=false font=Serif,2,20 bg=#ff0000ff bgSet=true"
        + " fg=#ffffffff fgSet=true cursor=3 "), view(peer));
    }

  @Test
  void requestFocusFocusesOnlyAVisibleEnabledView() {
    CButton enabled = CButton.create(new Button("Yes"));
    Button off = new Button("No");
    off.setEnabled(false);
    CButton disabled = CButton.create(off);
    assertTrue(enabled.requestFocus(null, false, true, 0, FocusEvent.Cause.UNKNOWN));
    // A disabled button refuses focus, and its view stays unfocused.
    assertFalse(disabled.requestFocus(null, false, true, 0, FocusEvent.Cause.UNKNOWN));
    assertTrue(view(enabled).contains(" focused=true "));
    assertTrue(view(disabled).contains(" focused=false "));
    }

  @Test
  void postedEventReachesTheTargetOnItsEventQueue() throws Exception {
    Button button = new Button("OK");
    CButton peer = attach(button, CButton.create(button));
    CompletableFuture<String> got = new CompletableFuture<>();
    // The suffix is added only on the event dispatch thread, so the expected string shows the
    // event went through the event queue.
    button.addActionListener(e -> got.complete(e.getActionCommand() + (EventQueue.isDispatchThread() ? " on the queue" : "")));
    peer.postEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "go"));
    // Waits at most ten seconds for the event to be dispatched.
    assertEquals("go on the queue", got.get(10, TimeUnit.SECONDS));
    }

  @Test
  void imagesAndColorsComeFromTheScreenConfiguration() {
    CButton peer = CButton.create(new Button("OK"));
    Image image = peer.createImage(40, 30);
    assertEquals(40, image.getWidth(null));
    assertEquals(30, image.getHeight(null));
    assertEquals(40, peer.createVolatileImage(40, 30).getWidth());
    // The color model must be the default screen configuration's, which CGraphicsConfig forwards.
    assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getColorModel(),
                 peer.getColorModel());
    assertFalse(peer.shouldClearRectBeforePaint());
    assertNull(peer.getGraphics());
    }

  @Test
  void dropTargetLivesWhileAnyIsAdded() {
    CButton peer = CButton.create(new Button("OK"));
    DropTarget target = new DropTarget();
    peer.addDropTarget(target);
    // Adds are counted, so two adds need two removes before the view stops being a drop target.
    peer.addDropTarget(target);
    peer.removeDropTarget(target);
    assertTrue(view(peer).contains(" dropTarget=true"));
    peer.removeDropTarget(target);
    assertTrue(view(peer).contains(" dropTarget=false"));
    }
}
