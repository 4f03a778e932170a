/*
 * Draws one translucent, outlined polygon on a MapView from a list of GeoPoints. On each
 * non-shadow draw, getPaths turns every point into screen pixels through nextDrawPoint and joins
 * them into one closed Path. drawPaths then strokes and fills that path with colors taken in turn
 * from COLORS. The path is rebuilt on every draw because the projection changes as the map pans or
 * zooms.
 */
package com.prinoria.tctrips.tripmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaOverlay extends Overlay {
	/**
	 * Vertices of the polygon in drawing order; the constructor stores the caller's list itself.
	 */
	private final List<GeoPoint> m_areas; 
	private final Paint m_paintStroke;
	private final Paint m_paintFill;
	
	private static final int[] COLORS = {
		0xFF000000,		//  *black*
   	    0xFFFF00FF,  	//  *magenta*
		0xFF00FFFF,		//  *cyan*
		0xFFFF0000,		//  *red*
		0xFF00FF00,		//  *green*
		0xFF0000FF		//  *blue*
		
	};
	/**
	 * Masks each color to alpha 0x30 and keeps its RGB, e.g. 0xFFFF00FF becomes 0x30FF00FF.
	 */
	private static final int ALPHA = 0x30FFFFFF;
	
	static {
		// Apply the alpha value by masking the original alpha down to the desired alpha.
		for (int i = 0; i < COLORS.length; ++i) {
			COLORS[i] &= ALPHA;
		}
	}
	
	public AreaOverlay(List<GeoPoint> areaMap) {
		m_areas = areaMap;
		
		m_paintFill = new Paint();
		m_paintFill.setStyle(Paint.Style.FILL);
		
		m_paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paintStroke.setStyle(Paint.Style.STROKE);
		m_paintStroke.setAntiAlias(true);
		m_paintStroke.setStrokeWidth(3);
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		if (!shadow) {
			Projection projection = mapView.getProjection();
			List<Path> areaPaths = getPaths(projection, m_areas);
			
			drawPaths(canvas, areaPaths);
		}
	}

	private List<Path> getPaths(Projection projection, List<GeoPoint> areas) {
		// The returned list always holds exactly one path; an empty areas list throws
		// NoSuchElementException at the first nextDrawPoint.
		List<Path> areaPaths = new ArrayList<Path>(1);
		
		Path path = new Path();
		// EVEN_ODD makes regions where the outline crosses itself alternate between filled and
		// unfilled.
		path.setFillType(Path.FillType.EVEN_ODD);
		
		Iterator<GeoPoint> areaIterator = areas.iterator();
		Point drawPoint = nextDrawPoint(projection, areaIterator);
		path.moveTo(drawPoint.x, drawPoint.y);
		
		while (areaIterator.hasNext()) {
			drawPoint = nextDrawPoint(projection, areaIterator);
			path.lineTo(drawPoint.x, drawPoint.y);
		}
		
		path.close();
		areaPaths.add(path);
		
		return areaPaths;
	}
	
	private void drawPaths(Canvas canvas, List<Path> areaPaths) {
		int currentColor = 0;
		
		// The strokes of all paths are drawn first, and only then the fills.
		
		for (Path path : areaPaths) {
			// Colors cycle through COLORS; with the single path from getPaths only black is used,
			// giving stroke 0xFF000000 and fill 0x30000000.
			int opaqueColor = COLORS[currentColor++];
			currentColor %= COLORS.length;
		
			// The stroke is drawn opaque, COLORS being translucent.
			opaqueColor |= 0xFF000000;
			// Darkens the color channels for the stroke.
			m_paintStroke.setColor(opaqueColor & ~0x808080);
			
			canvas.drawPath(path, m_paintStroke);
		}
		
		// Restarts the cycle so each fill gets its stroke's color; strokes are drawn first so the
		// DIFFERENCE clips below cannot hide them.
		currentColor = 0;
		
		for (Path path : areaPaths) {
			int transparentColor = COLORS[currentColor++];
			currentColor %= COLORS.length;
			
			m_paintFill.setColor(transparentColor);
			
			canvas.drawPath(path, m_paintFill);
			
			// Excludes this path's region from subsequent fills.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
		}
	}

	/**
	 * Advances the iterator by one point and converts that point to screen pixels.
	 */
	private Point nextDrawPoint(Projection projection, Iterator<GeoPoint> areaIterator) {
		GeoPoint point = areaIterator.next();
		Point drawPoint = new Point();
		projection.toPixels(point, drawPoint);
		return drawPoint;
	}
}
