/*
 * Draws a two-state switch as a rounded track with a round knob, toggled by a mouse release or by
 * setSelected. The state lives in bSwitchedOn. Each change can notify the registered
 * EventSwitchSelected listeners in registration order with the new state, and then repaints.
 * Orientation and the inverted flag only decide where the knob is drawn, while the track color
 * follows the state.
 */
package FenriRix;

import Style.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class IC_ToggleSwitch extends JComponent {

	private static final long serialVersionUID = 5737004793358893900L;
	
	private Color switchedOnColor;
	private Color switchedOffColor;
	private boolean bInverted;
	private int orientation;
	private boolean bSwitchedOn;
	
	private ArrayList<EventSwitchSelected> events;

	public IC_ToggleSwitch() {
		// Defaults are not inverted, horizontal, and the two given track colors for on and off.
		this(false, SwingConstants.HORIZONTAL, GUI.IC_Green, GUI.IC_Grey);
	}
	
	
	public IC_ToggleSwitch(boolean bInverted, int orientation, Color switchedOnColor, Color switchedOffColor) {
		this.switchedOnColor = switchedOnColor;
		this.switchedOffColor = switchedOffColor;
		this.bInverted = bInverted;
		this.orientation = orientation;
		this.bSwitchedOn = false;
		this.events = new ArrayList<EventSwitchSelected>();
		
		this.setPreferredSize(new Dimension(50, 25));
		// The foreground color is what paint uses for the knob.
		this.setForeground(Color.WHITE);
		
		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Toggles, notifies listeners, then repaints, so listeners see the new state
				// before it is drawn.
				bSwitchedOn = !bSwitchedOn;
				runEvent();
				repaint();
			}
		});
	}
	
	
	public boolean isSelected() {
		return bSwitchedOn;
	}
	
	/**
	 * Passing false as the second argument changes the state silently, without notifying
	 * listeners.
	 */
	public void setSelected(boolean bSelected, boolean bFireEventSwitchSelected) {
		this.bSwitchedOn = bSelected;
		if(bFireEventSwitchSelected) {
			runEvent();
		}
		this.repaint();
	}
	
	public void setSwitchedOnColor(Color switchedOnColor) {
		this.switchedOnColor = switchedOnColor;
		this.repaint();
	}
	
	public void setSwitchedOffColor(Color switchedOffColor) {
		this.switchedOffColor = switchedOffColor;
		this.repaint();
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		this.repaint();
	}
	
	public void setInverted(boolean bInverted) {
		this.bInverted = bInverted;
		this.repaint();
	}
	
	private void runEvent() {
		for(EventSwitchSelected event : events) {
			event.onSelected(bSwitchedOn);
		}
	}
	
	public void addEventSwitchSelected(EventSwitchSelected event) {
		this.events.add(event);
	}	
	
	public EventSwitchSelected[] getEventSwitchSelectedListeners() {
		// Returns an array copy, so callers cannot change the listener list through it.
		return this.events.toArray(new EventSwitchSelected[0]);
	}
	
	public void removeEventSwitchSelectedListener(EventSwitchSelected event) {
		this.events.remove(event);
	}
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		int width = this.getWidth();
		int height = this.getHeight();
		// Knob size comes from the short side: height when horizontal, width for any other
		// orientation value. For the default 50x25 horizontal size the knob diameter is 25-4 = 21.
		int radiusKnob = (orientation == SwingConstants.HORIZONTAL) ? height : width;
		int lengthVal = (orientation == SwingConstants.HORIZONTAL) ? width : height;
		Point offPos = (orientation == SwingConstants.HORIZONTAL) ? new Point(2,2) : new Point(2, (lengthVal-2) - (radiusKnob-4));
		// Leaves a 2-pixel margin at the far end: with width 50 and height 25, onPos.x is
		// (50-2)-(25-4) = 27, so the knob spans 27 to 48. When vertical, on sits at the top and
		// off at the bottom.
		Point onPos = (orientation == SwingConstants.HORIZONTAL) ? new Point((lengthVal-2) - (radiusKnob-4),2) : new Point(2,2);
		// Inversion swaps the two knob positions but not the track color.
		Point pos = (bSwitchedOn) ? ((bInverted) ? offPos : onPos) : ((bInverted) ? onPos : offPos);
		Color background = (bSwitchedOn) ? this.switchedOnColor : this.switchedOffColor;
		// Background
		g2.setColor(background);
		g2.fillRoundRect(0, 0, width, height, radiusKnob, radiusKnob);

		// Switch
		g2.setColor(this.getForeground());
		g2.fillOval(pos.x, pos.y, radiusKnob-4, radiusKnob-4);		
		super.paint(g);
	}
	
	
	public interface EventSwitchSelected {
		public abstract void onSelected(boolean bSelected);
	}
}
