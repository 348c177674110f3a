<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.altaAlbum"/></title></head>
<body>
<h1><bean:message key="pagina.altaAlbum"/></h1>
<%@ include file="/pages/comun.jspf" %>
<form action="<%= request.getContextPath() %>/CrearAceptar.do" method="post">
  <h2><bean:message key="accion.CrearAceptar"/></h2>
  <label><bean:message key="campo.titulo"/> <input type="text" name="titulo"/></label>
  <label><bean:message key="campo.idUsuario"/> <input type="text" name="idUsuario"/></label>
  <label><bean:message key="campo.descripcion"/> <input type="text" name="descripcion"/></label>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
