<?xml version="1.0" encoding="utf-8"?>
<root xmlns="urn:schemas-upnp-org:device-1-0" xmlns:dlna="urn:schemas-dlna-org:device-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<URLBase>${baseUrl}</URLBase>
<device>
<deviceType>${device.deviceType}</deviceType>
<dlna:X_DLNADOC>DMS-1.50</dlna:X_DLNADOC>
<friendlyName>${description.friendlyName?xml}</friendlyName>
<manufacturer>${description.manufacturer?xml}</manufacturer>
<modelDescription>UPnP/DLNA media server</modelDescription>
<modelName>${description.modelName?xml}</modelName>
<modelNumber>${(description.modelNumber!"")?xml}</modelNumber>
<UDN>uuid:${device.uuid}</UDN>
<#if description.extraElements??>${description.extraElements}</#if>
<iconList>
<icon><mimetype>image/png</mimetype><width>48</width><height>48</height><depth>24</depth><url>/icon/smallPNG</url></icon>
<icon><mimetype>image/png</mimetype><width>120</width><height>120</height><depth>24</depth><url>/icon/largePNG</url></icon>
<icon><mimetype>image/jpeg</mimetype><width>48</width><height>48</height><depth>24</depth><url>/icon/smallJPG</url></icon>
<icon><mimetype>image/jpeg</mimetype><width>120</width><height>120</height><depth>24</depth><url>/icon/largeJPG</url></icon>
</iconList>
<serviceList>
<#list services as s>
<service>
<serviceType>${s.serviceType}</serviceType>
<serviceId>${s.serviceId}</serviceId>
<SCPDURL>${s.scpdURL}</SCPDURL>
<controlURL>${s.controlURL}</controlURL>
<eventSubURL>${s.eventSubURL}</eventSubURL>
</service>
</#list>
</serviceList>
</device>
</root>
