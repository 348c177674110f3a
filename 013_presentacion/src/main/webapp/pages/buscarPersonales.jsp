<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.buscarPersonales"/></title></head>
<body>
<h1><bean:message key="pagina.buscarPersonales"/></h1>
<%@ include file="/pages/comun.jspf" %>
<form action="<%= request.getContextPath() %>/ListadoOdesPersonalesPorTituloActualizar.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPersonalesPorTituloActualizar"/></h2>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <label><bean:message key="campo.espacioLibre"/> <input type="text" name="espacioLibre"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPersonalesPorTituloEnviarAlbum.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPersonalesPorTituloEnviarAlbum"/></h2>
  <label><bean:message key="campo.idUsuario"/> <input type="text" name="idUsuario"/></label>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPersonalesPorTituloExportar.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPersonalesPorTituloExportar"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPersonalesPorTituloPrevisualizar.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPersonalesPorTituloPrevisualizar"/></h2>
  <label><bean:message key="campo.comunidadAgrega"/> <input type="text" name="comunidadAgrega"/></label>
  <label><bean:message key="campo.idOde"/> <input type="text" name="idOde"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/ListadoOdesPersonalesPorTituloProponer.do" method="post">
  <h2><bean:message key="accion.ListadoOdesPersonalesPorTituloProponer"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
