/*
 * Opens a Swing window that plots a generated point cloud and its polygon, scaled so that unit
 * coordinates fill the 500-pixel frame.
 */
package com.peltevel.smallestpolygon

import java.awt.Graphics
import javax.swing.{JFrame, JPanel, WindowConstants}

import scala.util.Random

/**
  * To view a generated example
  */
object GraphSmallestPolygon {
  def toPixel(d : Double) = (d*500).toInt

  def main(args: Array[String]): Unit = {
    val (points, polygon, _) = Evaluator.generateCloudAndPolygon(new Random(), 2, 10)

    // Repeating the first vertex makes drawPolyline draw the closing edge.
    val closedPolygon = polygon :+ polygon.head

    val f = new JFrame()
    val p = new JPanel {
      override def paintComponent(g: Graphics): Unit = {
        super.paintComponent(g)

        // Each point is drawn as a 2x2 pixel square at its scaled position.
        points.foreach(p => g.fillRect(toPixel(p.x), toPixel(p.y), 2, 2))
        g.drawPolyline(closedPolygon.map(p => toPixel(p.x)).toArray, closedPolygon.map(p => toPixel(p.y)).toArray, closedPolygon.size)
      }
    }
    f.add(p)
    f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE)
    f.setSize(500, 500)
    f.setVisible(true)
  }
}
