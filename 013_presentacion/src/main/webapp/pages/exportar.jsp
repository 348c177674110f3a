<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="pagina.exportar"/></title></head>
<body>
<h1><bean:message key="pagina.exportar"/></h1>
<%@ include file="/pages/comun.jspf" %>
</body>
</html:html>
