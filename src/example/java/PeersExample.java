/*
 * Builds a frame holding a panel with a button, a checkbox, a choice and a canvas. It makes each
 * peer parent first and attaches it at once, so every child's native view is made inside its
 * parent's. The AWT changes that follow reach the native views through the attached peers. The
 * program then prints each view's description, a few peer queries and the rendering options, and
 * disposes the peers children first before exiting.
 */
import apple.awt.CButton;
import apple.awt.CCanvas;
import apple.awt.CCheckbox;
import apple.awt.CChoice;
import apple.awt.CComponent;
import apple.awt.CPanel;
import apple.awt.CWindow;
import apple.awt.RuntimeOptions;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusEvent;
import java.awt.peer.ComponentPeer;

import nativeviews.NativeViews;
import sun.awt.AWTAccessor;

/**
 * Plays the toolkit's part: makes the peers of a small window top-down, attaches them as
 * addNotify would, drives them through the AWT components and prints what the native views hold.
 */
public class PeersExample {
  /**
   * Installs the peer on the component as addNotify would, and hands it back with its own type so
   * the caller keeps the concrete peer class.
   */
  static <P extends ComponentPeer> P attach(Component c, P peer) {
    AWTAccessor.getComponentAccessor().setPeer(c, peer);
    return peer;
    }

  public static void main(String[] args) {
    Frame frame = new Frame("Peers");
    frame.setBounds(100, 100, 400, 300);
    frame.setFont(new Font("Dialog", Font.PLAIN, 13));
    Panel panel = new Panel();
    panel.setBounds(10, 30, 380, 260);
    Button button = new Button("OK");
    button.setBounds(10, 10, 80, 30);
    Checkbox checkbox = new Checkbox("Bold", false, new CheckboxGroup());
    checkbox.setBounds(10, 50, 80, 30);
    Choice choice = new Choice();
    choice.add("Small");
    choice.add("Medium");
    choice.add("Large");
    choice.setBounds(10, 90, 120, 30);
    Canvas canvas = new Canvas();
    canvas.setBounds(150, 10, 200, 200);
    panel.add(button);
    panel.add(checkbox);
    panel.add(choice);
    panel.add(canvas);
    frame.add(panel);

    // Order matters here: a peer finds its parent's view through the parent component's peer. So
    // the frame is attached before the panel, and the panel before its children.
    CWindow window = attach(frame, CWindow.create(frame));
    CPanel panelPeer = attach(panel, CPanel.create(panel));
    CButton buttonPeer = attach(button, CButton.create(button));
    CCheckbox checkboxPeer = attach(checkbox, CCheckbox.create(checkbox));
    CChoice choicePeer = attach(choice, CChoice.create(choice));
    // An inner view pointer of 0 gives the canvas no embedded view.
    CCanvas canvasPeer = attach(canvas, CCanvas.create(canvas, 0));

    // These run after attaching, so each change goes through the peer to its native view. The
    // choice goes from Small, Medium, Large to Tiny, Small, Medium, Large and then to Tiny, Small,
    // Large, with Large selected.
    button.setLabel("Apply changes");
    checkbox.setState(true);
    choice.insert("Tiny", 0);
    choice.remove("Medium");
    choice.select("Large");
    buttonPeer.requestFocus(null, false, true, System.currentTimeMillis(), FocusEvent.Cause.UNKNOWN);
    new DropTarget(button, new DropTargetAdapter() {
      public void drop(DropTargetDropEvent e) { e.rejectDrop(); }
      });

    CComponent[] peers = { window, panelPeer, buttonPeer, checkboxPeer, choicePeer, canvasPeer };
    for (CComponent peer : peers) {
      System.out.println(NativeViews.describe(peer));
      }
    System.out.println("button preferred size: " + buttonPeer.getPreferredSize());
    System.out.println("canvas window container: " + canvasPeer.getCWindowContainer());
    System.out.println("renderer: " + RuntimeOptions.getRenderer() + ", antialiasing: " + RuntimeOptions.getAntialiasing()
                       + ", text antialiasing: " + RuntimeOptions.getTextAntialiasing());

    // Disposes in reverse of creation, so children go before their parents.
    for (int i = peers.length - 1; i >= 0; i--) {
      peers[i].dispose();
      }
    // Ends the run at once, whatever other threads are still alive.
    System.exit(0);
    }
}
