<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.publicar"/></title></head>
<body>
<h1><bean:message key="pagina.publicar"/></h1>
<%@ include file="/pages/comun.jspf" %>
<logic:present name="publicarSession" scope="session">
<table class="licencia">
<tr><th><bean:message key="campo.identificadorLicencia"/></th><td><bean:write name="publicarSession" scope="session" property="identificadorLicencia" ignore="true"/></td></tr>
<tr><th><bean:message key="campo.textoLicencia"/></th><td><bean:write name="publicarSession" scope="session" property="textoLicencia" ignore="true"/></td></tr>
<tr><th><bean:message key="campo.universal"/></th><td><bean:write name="publicarSession" scope="session" property="universal" ignore="true"/></td></tr>
<tr><th><bean:message key="campo.comunidadesSeleccionadas"/></th><td><bean:write name="publicarSession" scope="session" property="comunidadesSeleccionadas" ignore="true"/></td></tr>
</table>
</logic:present>
<p><html:link page="/pages/pendientes.jsp"><bean:message key="pagina.pendientes"/></html:link></p>
</body>
</html:html>
