<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.pendientes"/></title></head>
<body>
<h1><bean:message key="pagina.pendientes"/></h1>
<%@ include file="/pages/comun.jspf" %>
<form action="<%= request.getContextPath() %>/ModificarLicenciaCU.do" method="post">
  <h2><bean:message key="accion.ModificarLicenciaCU"/></h2>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPendientesRechazar.do" method="post">
  <h2><bean:message key="accion.MostrarODESPendientesRechazar"/></h2>
  <label><bean:message key="campo.titulo"/> <input type="text" name="titulo"/></label>
  <label><bean:message key="campo.idUsuario"/> <input type="text" name="idUsuario"/></label>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPendientesVerHistorial.do" method="post">
  <h2><bean:message key="accion.MostrarODESPendientesVerHistorial"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
