<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.album"/></title></head>
<body>
<h1><bean:message key="pagina.album"/></h1>
<%@ include file="/pages/comun.jspf" %>
<jsp:useBean id="objetosPersonalesSession" scope="session" class="es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession"/>
<jsp:setProperty name="objetosPersonalesSession" property="origen" value="odesPorAlbum"/>
<p><html:link page="/pages/altaAlbum.jsp"><bean:message key="pagina.altaAlbum"/></html:link></p>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumCompartir.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumCompartir"/></h2>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <label><bean:message key="campo.compartidoSN"/> <select name="compartidoSN"><option value="S">S</option><option value="N">N</option></select></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumEliminar.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumEliminar"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumEliminarAlbum.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumEliminarAlbum"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumPrevisualizar.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumPrevisualizar"/></h2>
  <label><bean:message key="campo.comunidadAgrega"/> <input type="text" name="comunidadAgrega"/></label>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumProponer.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumProponer"/></h2>
  <label><bean:message key="campo.titulo"/> <input type="text" name="titulo"/></label>
  <label><bean:message key="campo.idUsuario"/> <input type="text" name="idUsuario"/></label>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumPropuestos.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumPropuestos"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumPublicados.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumPublicados"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumPublicadosAutonomos.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumPublicadosAutonomos"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/MostrarOdesAlbumVerHistorial.do" method="post">
  <h2><bean:message key="accion.MostrarOdesAlbumVerHistorial"/></h2>
  <label><bean:message key="campo.titulo"/> <input type="text" name="titulo"/></label>
  <label><bean:message key="campo.idODE"/> <input type="text" name="idODE"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
