<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Designer Help</title>
  <maps>
    <homeID>designer</homeID>
    <mapref location="map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>toc.xml</data>
  </view>
</helpset>
