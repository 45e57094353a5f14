/*
 * A NamedArea subtype that adds only forwarding constructors, XML-based Java serialization hooks
 * and a console self-test. runSimpleTest builds a 10 by 10 square and calls overlaps against
 * routes, triangles and another grid area. It prints "Correct!" or "INCORRECT!" where a result is
 * expected, and only reports the raw result for the touching-corner and shared-edge cases.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.GDC;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.List;

public class NamedGridArea extends NamedArea {
 
	private static final long serialVersionUID = 1L;

	public NamedGridArea() {
		super();
	}

	public NamedGridArea(String name) {
		super(name);
	}

	public NamedGridArea(String name, List<? extends Coordinate> points) {
		super(name, points);
	}

	public NamedGridArea(String name, int areaTypes) {
		super(name, areaTypes);
	}

	public NamedGridArea(String name, String areaType) {
		super(name, areaType);
	}

	public NamedGridArea(String name, List<? extends Coordinate> points, String areaType) {
		super(name, points, areaType);
	}

	public NamedGridArea(NamedArea area) {
		super(area);
	}
	
	/**
	 * Serializes this object in its XML form.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The stream form is the parent's XML form, so readObject must read it back the same way.
		super.writeObjectAsXML(out); 
	}

	/**
	 * Restores this object from its XML form.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Must mirror writeObject; any change to one side needs the same change to the other.
		super.readObjectAsXML(in); 
	}

	public static void main(String[] args) {
		runSimpleTest(System.out);
	}
	
	public static void runSimpleTest(PrintStream ps) {
		// Square with corners (0,0), (10,0), (10,10), (0,10) in the first two GDC values.
		NamedGridArea me = new NamedGridArea();
		
		me.addPoint(new GDC(0.0,0.0,0.0));
		me.addPoint(new GDC(10.0,0.0,0.0));
		me.addPoint(new GDC(10.0,10.0,0.0));
		me.addPoint(new GDC(0.0,10.0,0.0));
		
		// The route runs from (-1,0) up to (-1,11), then across to (11,11), so it stays outside
		// the square and no overlap is expected.
		NamedRoute nr = new NamedRoute();
		nr.addPoint(new GDC(-1.0,0.0,0.0));
		nr.addPoint(new GDC(-1.0,11.0,0.0));
		nr.addPoint(new GDC(11.0,11.0,0.0));
		
		if (me.overlaps(nr))
			ps.println("INCORRECT!");
		else
			ps.println("Correct!");
		
		// The second leg runs from (-1,5) to (11,11) and cuts through the square, so an overlap is
		// expected.
		nr = new NamedRoute();
		nr.addPoint(new GDC(-1.0,0.0,0.0));
		nr.addPoint(new GDC(-1.0,5.0,0.0));
		nr.addPoint(new GDC(11.0,11.0,0.0));
		
		if (me.overlaps(nr))
			ps.println("Correct!");
		else
			ps.println("INCORRECT!");
		
		// The edge from (11,8) to (9,11) passes (10,9.5), so the square's corner (10,10) lies
		// inside this triangle and an overlap is expected.
		NamedArea na = new NamedArea();
		na.addPoint(new GDC(9.0,11.0,0.0));
		na.addPoint(new GDC(11.0,11.0,0.0));
		na.addPoint(new GDC(11.0,8.0,0.0));
		
		if (me.overlaps(na))
			ps.println("Correct!");
		else
			ps.println("INCORRECT!");
		
		// The edge from (11,10) to (9,11) passes (10,10.5), leaving the triangle just outside the
		// corner, so no overlap is expected.
		na = new NamedArea();
		na.addPoint(new GDC(9.0,11.0,0.0));
		na.addPoint(new GDC(11.0,11.0,0.0));
		na.addPoint(new GDC(11.0, 10.0,0.0));
		
		if (me.overlaps(na))
			ps.println("INCORRECT!");
		else
			ps.println("Correct!");
		
		// The edge from (11,9) to (9,11) passes exactly through the corner (10,10), so the shapes
		// touch at one point and only the raw result is printed.
		na = new NamedArea();
		na.addPoint(new GDC(9.0,11.0,0.0));
		na.addPoint(new GDC(11.0,11.0,0.0));
		na.addPoint(new GDC(11.0, 9.0,0.0));
		
		if (me.overlaps(na)) {
			ps.println("Point overlap returns TRUE!");
		}
		else {
			ps.println("Point overlap returns FALSE!");
		}
		
		// This triangle shares the square's top side from (0,10) to (10,10).
		na = new NamedArea();
		na.addPoint(new GDC(0.0,10.0,0.0));
		na.addPoint(new GDC(10.0,10.0,0.0));
		na.addPoint(new GDC(11.0, 11.0,0.0));
		
		if (me.overlaps(na)) {
			ps.println("Edge overlap returns TRUE!");
		}
		else {
			ps.println("Edge overlap returns FALSE!");
		}
		
		// Every vertex of g2 lies on the line x = 0 or to its left, so it meets the square only
		// along the square's left side.
		NamedGridArea g2 = new NamedGridArea();
		g2.addPoint(new GDC(0.0,0.0,0.0));
		g2.addPoint(new GDC(-10.0,10.0,0.0));
		g2.addPoint(new GDC(-10.0,0.0,0.0));
		g2.addPoint(new GDC(0.0,10.0,0.0));
		
		if (me.overlaps(g2)) {
			ps.println("Edge overlap returns TRUE!");
		}
		else {
			ps.println("Edge overlap returns FALSE!");
		}
		
	}
}
