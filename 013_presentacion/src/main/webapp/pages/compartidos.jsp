<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.compartidos"/></title></head>
<body>
<h1><bean:message key="pagina.compartidos"/></h1>
<%@ include file="/pages/comun.jspf" %>
<logic:present name="odesCompartidos" scope="request">
<table class="odes">
<tr><th><bean:message key="campo.idODE"/></th><th><bean:message key="campo.titulo"/></th></tr>
<logic:iterate id="ode" name="odesCompartidos" scope="request">
<tr><td><bean:write name="ode" property="idODE"/></td><td><bean:write name="ode" property="titulo"/></td></tr>
</logic:iterate>
</table>
</logic:present>
<form action="<%= request.getContextPath() %>/MostrarODESCompartidosBuscarCompartidos.do" method="post">
  <h2><bean:message key="accion.MostrarODESCompartidosBuscarCompartidos"/></h2>
  <label><bean:message key="campo.textoBusqueda"/> <input type="text" name="textoBusqueda"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESCompartidosExportarCompartidos.do" method="post">
  <h2><bean:message key="accion.MostrarODESCompartidosExportarCompartidos"/></h2>
  <label><bean:message key="campo.titulo"/> <input type="text" name="titulo"/></label>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <label><bean:message key="campo.retorno"/> <input type="text" name="retorno"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESCompartidosImportarCompartido.do" method="post">
  <h2><bean:message key="accion.MostrarODESCompartidosImportarCompartido"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
