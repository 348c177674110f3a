<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:html>
<head><title><bean:message key="pagina.index"/></title></head>
<body>
<h1><bean:message key="pagina.index"/></h1>
<ul>
<li><html:link page="/pages/personales.jsp"><bean:message key="pagina.personales"/></html:link></li>
<li><html:link page="/pages/buscarPersonales.jsp"><bean:message key="pagina.buscarPersonales"/></html:link></li>
<li><html:link page="/pages/album.jsp"><bean:message key="pagina.album"/></html:link></li>
<li><html:link page="/pages/altaAlbum.jsp"><bean:message key="pagina.altaAlbum"/></html:link></li>
<li><html:link page="/pages/compartidos.jsp"><bean:message key="pagina.compartidos"/></html:link></li>
<li><html:link page="/pages/pendientes.jsp"><bean:message key="pagina.pendientes"/></html:link></li>
<li><html:link page="/pages/publicar.jsp"><bean:message key="pagina.publicar"/></html:link></li>
<li><html:link page="/pages/publicados.jsp"><bean:message key="pagina.publicados"/></html:link></li>
<li><html:link page="/pages/publicadosAutonomos.jsp"><bean:message key="pagina.publicadosAutonomos"/></html:link></li>
<li><html:link page="/pages/despublicados.jsp"><bean:message key="pagina.despublicados"/></html:link></li>
</ul>
</body>
</html:html>
