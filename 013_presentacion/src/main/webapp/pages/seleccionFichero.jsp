<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.seleccionFichero"/></title></head>
<body>
<h1><bean:message key="pagina.seleccionFichero"/></h1>
<%@ include file="/pages/comun.jspf" %>
<form action="<%= request.getContextPath() %>/ResultadoActualizacionContinuar.do" method="post">
  <h2><bean:message key="accion.ResultadoActualizacionContinuar"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
<form action="<%= request.getContextPath() %>/SeleccionFicheroCancelar.do" method="post">
  <h2><bean:message key="accion.SeleccionFicheroCancelar"/></h2>
  <input type="submit" value="<bean:message key="boton.enviar"/>"/>
</form>
</body>
</html:html>
