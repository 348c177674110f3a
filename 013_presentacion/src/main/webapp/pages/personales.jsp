<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.personales"/></title></head>
<body>
<h1><bean:message key="pagina.personales"/></h1>
<%@ include file="/pages/comun.jspf" %>
<jsp:useBean id="objetosPersonalesSession" scope="session" class="es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession"/>
<jsp:setProperty name="objetosPersonalesSession" property="origen" value="objetosPersonales"/>
<p><html:link page="/pages/altaAlbum.jsp"><bean:message key="pagina.altaAlbum"/></html:link> |
<html:link page="/pages/buscarPersonales.jsp"><bean:message key="pagina.buscarPersonales"/></html:link></p>
<form action="<%= request.getContextPath() %>/MostrarODESPersonalesActualizar.do" method="post">
  <h2><bean:message key="accion.MostrarODESPersonalesActualizar"/></h2>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <label><bean:message key="campo.espacioLibre"/> <input type="text" name="espacioLibre"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPersonalesListarAlbum.do" method="post">
  <h2><bean:message key="accion.MostrarODESPersonalesListarAlbum"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPersonalesModificarAlbum.do" method="post">
  <h2><bean:message key="accion.MostrarODESPersonalesModificarAlbum"/></h2>
  <label><bean:message key="campo.titulo"/> <input type="text" name="titulo"/></label>
  <label><bean:message key="campo.idUsuario"/> <input type="text" name="idUsuario"/></label>
  <label><bean:message key="campo.idAlbum"/> <input type="text" name="idAlbum"/></label>
  <label><bean:message key="campo.retorno"/> <input type="text" name="retorno"/></label>
  <label><bean:message key="campo.descripcion"/> <input type="text" name="descripcion"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPersonalesPrevisualizar.do" method="post">
  <h2><bean:message key="accion.MostrarODESPersonalesPrevisualizar"/></h2>
  <label><bean:message key="campo.comunidadAgrega"/> <input type="text" name="comunidadAgrega"/></label>
  <label><bean:message key="campo.idOde"/> <input type="text" name="idOde"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarODESPersonalesProponer.do" method="post">
  <h2><bean:message key="accion.MostrarODESPersonalesProponer"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumCompartir.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumCompartir"/></h2>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <label><bean:message key="campo.compartidoSN"/> <select name="compartidoSN"><option value="S">S</option><option value="N">N</option></select></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
