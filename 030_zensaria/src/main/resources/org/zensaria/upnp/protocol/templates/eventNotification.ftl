<?xml version="1.0" encoding="utf-8"?>
<e:propertyset xmlns:e="urn:schemas-upnp-org:event-1-0">
<#list stateVariables as v>
<e:property><${v.name}><#if v.value??><#if v.value?is_number>${v.value?c}<#else>${v.value?string?xml}</#if></#if></${v.name}></e:property>
</#list>
</e:propertyset>
