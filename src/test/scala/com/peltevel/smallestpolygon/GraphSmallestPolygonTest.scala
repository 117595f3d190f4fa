package com.peltevel.smallestpolygon

import java.awt.{Color, Dimension, Frame}
import java.awt.image.BufferedImage
import javax.swing.JFrame

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class GraphSmallestPolygonTest {
  @Test def showsTheExampleAt500Pixels(): Unit = {
    GraphSmallestPolygon.main(Array())
    val frame = Frame.getFrames.last.asInstanceOf[JFrame]
    // Disposed, not closed: closing it exits the JVM.
    try {
      assertTrue(frame.isShowing)
      assertEquals(new Dimension(500, 500), frame.getSize)
      val image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB)
      val g = image.createGraphics()
      g.setColor(Color.WHITE)
      g.fillRect(0, 0, 500, 500)
      // Scaled down by 20 and clipped wide, so that coordinates past the first 500 pixels show too;
      // printed, not painted, as painting goes through a buffer of the panel's own size.
      g.scale(1.0 / 20, 1.0 / 20)
      g.setClip(0, 0, 10000, 10000)
      frame.getContentPane.getComponent(0).print(g)
      val dark = for (x <- 0 until 500; y <- 0 until 500 if (image.getRGB(x, y) & 0xff) < 0x80) yield (x, y)
      assertTrue(dark.nonEmpty, "no outline drawn")
    } finally frame.dispose()
  }
}
