package com.alvator

package object text {
  /** The pretty-printer document json4s renders JSON to. */
  type Document = org.json4s.native.Document
}
