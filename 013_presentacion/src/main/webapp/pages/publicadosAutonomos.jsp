<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.publicadosAutonomos"/></title></head>
<body>
<h1><bean:message key="pagina.publicadosAutonomos"/></h1>
<%@ include file="/pages/comun.jspf" %>
<form action="<%= request.getContextPath() %>/MostrarODESPublicadosAutonomosPersonales.do" method="post">
  <h2><bean:message key="accion.MostrarODESPublicadosAutonomosPersonales"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPublicadosAutonomosPrevisualizar.do" method="post">
  <h2><bean:message key="accion.MostrarODESPublicadosAutonomosPrevisualizar"/></h2>
  <label><bean:message key="campo.comunidadAgrega"/> <input type="text" name="comunidadAgrega"/></label>
  <label><bean:message key="campo.idOde"/> <input type="text" name="idOde"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPublicadosAutonomosPropuestos.do" method="post">
  <h2><bean:message key="accion.MostrarODESPublicadosAutonomosPropuestos"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPublicadosAutonomosPublicados.do" method="post">
  <h2><bean:message key="accion.MostrarODESPublicadosAutonomosPublicados"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
