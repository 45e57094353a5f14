package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;

import org.w3c.dom.Node;

/**
 * Base of the named point lists (areas and routes). The points bound a closed shape unless
 * isClosed() says they make an open path. Geometry is planar in x=longitude, y=latitude.
 * Changes fire a "coordinates" property change. In XML the points are a &lt;coordinates&gt;
 * element holding one element per point, named by its CoordinateXMLUtil mapping.
 */
public abstract class ExternalCoordinateListImpl extends AbstractPCSDataModel implements CoordinateList {

   private static final long serialVersionUID = 1L;

   private static final String COORDINATES = "coordinates";

   /**
    * This is the live list. Multi-step reads and edits hold syncLock(), not just the Vector's own
    * lock.
    */
   private Vector<Coordinate> coordinates = new Vector<Coordinate>();

   /** asAreaGDC() cache, dropped by clearReferences(). */
   private transient Area areaGDC;

   /** An unnamed empty list. */
   public ExternalCoordinateListImpl() {
      super();
   }

   /** A named empty list. */
   public ExternalCoordinateListImpl(String name) {
      super(name);
   }

   /** A named list of the given points. */
   public ExternalCoordinateListImpl(String name, List<? extends Coordinate> points) {
      this(name);
      addNonNull(points);
   }

   /** A copy (with a new ID) of another list's name, texts and points. */
   public ExternalCoordinateListImpl(CoordinateList coordList) {
      // Only an AbstractPCSDataModel source passes on its own fields; any other list gives just
      // its points.
      super(coordList instanceof AbstractPCSDataModel ? (AbstractPCSDataModel) coordList : null, false);
      addNonNull(coordList.getCoordinates());
   }

   private void addNonNull(List<? extends Coordinate> points) {
      if (points != null) {
         for (Coordinate point : points) {
            if (point != null) {
               coordinates.add(point);
            }
         }
      }
   }

   /**
    * @return true when the points bound an area, false when they make an open path
    */
   protected boolean isClosed() {
      return true;
   }

   /** @return the number of points */
   public int coordinateCount() {
      synchronized (syncLock()) {
         return coordinates.size();
      }
   }

   @Override
   public List<Coordinate> getCoordinates() {
      synchronized (syncLock()) {
         // A copy, so callers may iterate or change it without holding the lock.
         return new Vector<Coordinate>(coordinates);
      }
   }

   /** @return the live point list */
   protected Vector<Coordinate> getCoordinatesModifiable() {
      // Edits made through this list fire no event and keep areaGDC unless clearReferences() is
      // called.
      return coordinates;
   }

   /** Runs a change on the point list, then fires "coordinates". */
   private void change(Consumer<Vector<Coordinate>> edit) {
      List<Coordinate> oldValue;
      synchronized (syncLock()) {
         // The old points are taken under the same lock as the edit, so the event pairs with
         // exactly this change.
         oldValue = getCoordinates();
         edit.accept(coordinates);
         // The cache is dropped in the same locked step, so no reader gets the old shape for the
         // new points.
         clearReferences();
      }
      // Fired after the lock is released, so listeners run without holding it.
      firePropertyChange(COORDINATES, oldValue, getCoordinates());
   }

   /** Appends a point (null is ignored). */
   public void addPoint(Coordinate point) {
      if (point != null) {
         change(c -> c.add(point));
      }
   }

   /** Appends the points (nulls are ignored). */
   public void addAllPoints(List<? extends Coordinate> points) {
      // addNonNull appends to the same list the lambda receives.
      change(c -> addNonNull(points));
   }

   /** Replaces the points. */
   public void setPoints(List<? extends Coordinate> points) {
      change(c -> {
         c.clear();
         addNonNull(points);
      });
   }

   /** Removes the point at index. */
   public void removePoint(int index) {
      // An index out of range throws from Vector before the cache is dropped or any event is
      // fired.
      change(c -> c.remove(index));
   }

   /** Removes every point. */
   public void clearPoints() {
      change(c -> c.clear());
   }

   /** Drops what was derived from the points, so it is computed again. */
   protected void clearReferences() {
      synchronized (syncLock()) {
         areaGDC = null;
      }
   }

   /**
    * @return true when coord is at the position of one of the points
    */
   public boolean containsPoint(Coordinate coord) {
      if (coord != null) {
         // Iterates a snapshot, so concurrent edits cannot break the loop.
         for (Coordinate point : getCoordinates()) {
            if (point.equalPoints(coord)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * A point overlaps when contained. Two closed shapes overlap when they share area (touching
    * alone is not enough); an open path overlaps when a point lies inside or a leg meets an edge.
    */
   public boolean overlaps(CoordinateObj other) {
      if (other instanceof Coordinate) {
         return containsPoint((Coordinate) other);
      }
      if (!(other instanceof ExternalCoordinateListImpl)) {
         return false;
      }
      ExternalCoordinateListImpl list = (ExternalCoordinateListImpl) other;
      // Two closed shapes are intersected. asAreaGDC() returns a copy, so intersect() leaves the
      // cache alone. Shapes that only touch give an empty intersection.
      if (isClosed() && list.isClosed()) {
         Area area = asAreaGDC();
         area.intersect(list.asAreaGDC());
         return !area.isEmpty();
      }
      if (!isClosed() && list.isClosed()) {
         // Swapped so that from here on only this list can be the closed one.
         return list.overlaps(this);
      }
      if (isClosed()) {
         Area area = asAreaGDC();
         // A path wholly inside the shape crosses no edge, so its points are tested first.
         for (Point2D point : list.toXY()) {
            if (area.contains(point)) {
               return true;
            }
         }
      }
      // Reached for two open paths, or for this closed shape with an open path that has no point
      // inside it.
      for (Line2D leg : list.legs()) {
         for (Line2D edge : legs()) {
            if (edge.intersectsLine(leg)) {
               return true;
            }
         }
      }
      return false;
   }

   private List<Point2D> toXY() {
      List<Point2D> points = new ArrayList<Point2D>();
      for (GDC gdc : convertToGDCList()) {
         points.add(new Point2D.Double(gdc.longitude, gdc.latitude));
      }
      return points;
   }

   /** @return the lines between consecutive points, closed back to the first when isClosed() */
   private List<Line2D> legs() {
      List<Point2D> points = toXY();
      List<Line2D> legs = new ArrayList<Line2D>();
      for (int i = 1; i < points.size(); i++) {
         legs.add(new Line2D.Double(points.get(i - 1), points.get(i)));
      }
      // Two points already form a single leg; closing them would only repeat it.
      if (isClosed() && points.size() > 2) {
         legs.add(new Line2D.Double(points.get(points.size() - 1), points.get(0)));
      }
      return legs;
   }

   /**
    * @return the shape the points bound, x=longitude, y=latitude (a copy the caller may change)
    */
   public Area asAreaGDC() {
      synchronized (syncLock()) {
         if (areaGDC == null) {
            Path2D.Double path = new Path2D.Double();
            for (Point2D point : toXY()) {
               // The first point starts the outline; each later point adds an edge.
               if (path.getCurrentPoint() == null) {
                  path.moveTo(point.getX(), point.getY());
               }
               else {
                  path.lineTo(point.getX(), point.getY());
               }
            }
            // An empty list leaves the path empty, which gives an empty Area.
            if (path.getCurrentPoint() != null) {
               path.closePath();
            }
            areaGDC = new Area(path);
         }
         // Cloned so that callers such as overlaps() may intersect the result without changing the
         // cache.
         return (Area) areaGDC.clone();
      }
   }

   /** @return the points as GDC */
   public List<GDC> convertToGDCList() {
      List<GDC> gdcs = new ArrayList<GDC>();
      for (Coordinate point : getCoordinates()) {
         gdcs.add(point.convertToGDC());
      }
      return gdcs;
   }

   /** True when other is a list of points at the same positions, in the same order. */
   public boolean equalPoints(CoordinateObj other) {
      if (!(other instanceof CoordinateList)) {
         return false;
      }
      List<Coordinate> mine = getCoordinates();
      List<Coordinate> theirs = ((CoordinateList) other).getCoordinates();
      if (mine.size() != theirs.size()) {
         return false;
      }
      for (int i = 0; i < mine.size(); i++) {
         if (!mine.get(i).equalPoints(theirs.get(i))) {
            return false;
         }
      }
      return true;
   }

   /**
    * Builds the coordinate object an element stands for, by the CoordinateXMLUtil mapping of its
    * name.
    *
    * @return the object, or null when the name is not mapped (text nodes included)
    */
   protected CoordinateObj buildCoordinate(Node node) {
      // Text nodes have names such as "#text", which are not among the gdc and gcc mappings, so
      // they give null.
      Class<? extends CoordinateObj> cls = node == null ? null : CoordinateXMLUtil.getCoordinateClass(node.getNodeName());
      if (cls == null) {
         return null;
      }
      try {
         // The mapped class needs a public no-argument constructor and a public
         // buildFromXML(Node), as GDC and GCC have.
         CoordinateObj obj = cls.getDeclaredConstructor().newInstance();
         cls.getMethod("buildFromXML", Node.class).invoke(obj, node);
         return obj;
      }
      catch (ReflectiveOperationException e) {
         // An exception thrown inside buildFromXML, such as a bad number, arrives wrapped in
         // InvocationTargetException and also ends here.
         throw new IllegalArgumentException("Cannot build " + cls.getName() + " from XML", e);
      }
   }

   /**
    * Writes the getters, the points (unless excluded) as mapped elements; a point whose class has
    * no mapping is written as its &lt;gdc&gt;.
    */
   @Override
   public String toXML() {
      if (excludeFromXML.contains(COORDINATES)) {
         return super.toXML();
      }
      StringBuilder points = new StringBuilder();
      for (Coordinate point : getCoordinates()) {
         String tag = CoordinateXMLUtil.getTagName(point.getClass());
         // The tag look-up matches the exact class, so a subclass of a mapped class also falls
         // back to gdc.
         if (tag == null || !(point instanceof XMLable)) {
            point = point.convertToGDC();
            tag = "gdc";
         }
         points.append(XMLUtils.dataTag(tag, ((XMLable) point).toXML()));
      }
      // The exclusion set is copied so the shared one is not changed. The getters pass skips the
      // points, which are then appended as their own element.
      Set<String> excluded = new HashSet<String>(excludeFromXML);
      excluded.add(COORDINATES);
      return XMLUtils.convertToXMLUsingGetters(this, excluded) + XMLUtils.dataTag(COORDINATES, points.toString());
   }

   /**
    * Reads &lt;coordinates&gt; (replacing the points) and passes other elements to super.
    */
   @Override
   protected void buildFromXMLNode(Node node) {
      if (!node.getNodeName().equalsIgnoreCase(COORDINATES)) {
         super.buildFromXMLNode(node);
         return;
      }
      // Every point is built before the list is touched, so a parse failure keeps the old points.
      List<Coordinate> points = new ArrayList<Coordinate>();
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
         CoordinateObj cObj = buildCoordinate(child);
         // Mapped objects that are not single points are skipped.
         if (cObj instanceof Coordinate) {
            points.add((Coordinate) cObj);
         }
      }
      // The points are replaced without firing "coordinates".
      synchronized (syncLock()) {
         coordinates.clear();
         coordinates.addAll(points);
         clearReferences();
      }
   }
}
