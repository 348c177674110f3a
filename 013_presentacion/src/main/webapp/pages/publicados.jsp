<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.publicados"/></title></head>
<body>
<h1><bean:message key="pagina.publicados"/></h1>
<%@ include file="/pages/comun.jspf" %>
<form action="<%= request.getContextPath() %>/ListadoOdesPublicadosPorTituloPersonales.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPublicadosPorTituloPersonales"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPublicadosPorTituloPrevisualizar.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPublicadosPorTituloPrevisualizar"/></h2>
  <label><bean:message key="campo.idOde"/> <input type="text" name="idOde"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPublicadosPorTituloPropuestos.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPublicadosPorTituloPropuestos"/></h2>
  <label><bean:message key="campo.idiomaBuscador"/> <input type="text" name="idiomaBuscador"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPublicadosPorTituloPublicadosAutonomos.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPublicadosPorTituloPublicadosAutonomos"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPublicadosPorTituloVerHistorial.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPublicadosPorTituloVerHistorial"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
