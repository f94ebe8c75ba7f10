package com.alvator.ui

import scala.xml.Elem

/** The "loading" box a page shows until its scripts have built it. */
object LoadingTemplate {
  val Styles: Elem =
    <style type="text/css">
      #elx-loading {{ position: absolute; top: 40%; width: 100%; text-align: center; font-family: sans-serif; }}
    </style>

  /** The box with the loading image and the page's title. */
  def Div(image: String, title: String): Elem =
    <div id="elx-loading"><img src={image} alt="Loading"/><p>{title}</p></div>
}
