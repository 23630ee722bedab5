/*
 * Holds shared brand colours and factory helpers for Swing layouts: Box rigid areas with fixed
 * pixel spacings, glue, and preferred text field sizes. Each helper call returns a new component
 * or Dimension, so one result is added to only one container.
 */
package Style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

public class GUI {

	public static final Color IC_Green = new Color(118,184,42);
	public static final Color IC_Grey  = new Color(157,156,156);

	/**
	 * Spacings are in pixels. Vertical helpers use them as a height with zero width, horizontal
	 * helpers as a width with zero height.
	 */
	private static final int VERYSMALLSPACING = 2;
	private static final int SMALLSPACING = 5;
	private static final int NORMALSPACING = 10;
	
	public static Component createVerySmallVerticalSpacing() {
		return Box.createRigidArea(new Dimension(0,VERYSMALLSPACING));
	}
	
	public static Component createSmallVerticalSpacing() {
		return Box.createRigidArea(new Dimension(0,SMALLSPACING));
	}
	
	public static Component createVerticalSpacing() {
		return Box.createRigidArea(new Dimension(0,NORMALSPACING));
	}
	
	/**
	 * Glue grows to take spare space in a BoxLayout, unlike the fixed-size rigid areas.
	 */
	public static Component createVerticalGlue() {
		return Box.createVerticalGlue();
	}
	
	public static Component createVerySmallHorizontalSpacing() {
		return Box.createRigidArea(new Dimension(VERYSMALLSPACING, 0));
	}
	
	public static Component createSmallHorizontalSpacing() {
		return Box.createRigidArea(new Dimension(SMALLSPACING, 0));
	}
	
	public static Component createHorizontalSpacing() {
		return Box.createRigidArea(new Dimension(NORMALSPACING, 0));
	}
	
	public static Component createHorizontalGlue() {
		return Box.createHorizontalGlue();
	}
	
	/**
	 * A new Dimension is built on each call, so a caller can change it without affecting other
	 * fields.
	 */
	public static Dimension getSizeStringTextField() {
		return new Dimension(100, 20);
	}
	
	public static Dimension getSizeIntTextField() {
		return new Dimension(50, 20);
	}
	

}
