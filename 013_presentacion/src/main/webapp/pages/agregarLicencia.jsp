<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="java.util.Collection,es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia.CargarFormularioLicenciasForm,es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia.ConsolidaLicenciasForm,es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.PublicarSession,es.elrovan.fuentestaxonomicas.negocio.servicio.TerminoVO,es.elrovan.buscar.negocio.administrar.servicio.NodoVO" %>
<html:html>
<head><title><bean:message key="pagina.agregarLicencia"/></title></head>
<body>
<h1><bean:message key="pagina.agregarLicencia"/></h1>
<p><html:link page="/index.jsp"><bean:message key="pagina.index"/></html:link></p>
<html:messages id="m" message="true" property="org.andromda.bpm4struts.errormessages"><p class="error"><bean:write name="m"/></p></html:messages>
<html:messages id="e"><p class="error"><bean:write name="e"/></p></html:messages>
<%
    Object sesion = session.getAttribute("form");
    if (sesion instanceof CargarFormularioLicenciasForm)
    {
        CargarFormularioLicenciasForm f = (CargarFormularioLicenciasForm)sesion;
        Object publicar = session.getAttribute("publicarSession");
        Collection elegidas = sesion instanceof ConsolidaLicenciasForm
            ? ((ConsolidaLicenciasForm)sesion).getComunidadesSeleccionadas()
            : publicar instanceof PublicarSession ? ((PublicarSession)publicar).getComunidadesSeleccionadas() : null;
%>
<form action="<%= request.getContextPath() %>/AgregarLicenciaSelectAction.do" method="post">
  <input type="hidden" name="idODE" value="<bean:write name="form" scope="session" property="idODE" ignore="true"/>"/>
  <input type="hidden" name="actionCombo" value=""/>
  <label><bean:message key="campo.identificadorLicencia"/>
  <select name="identificadorLicencia" onchange="this.form.actionCombo.value='actionComboSubmit'; this.form.submit();">
<%      for (Object o : f.getLicencias()) { TerminoVO t = (TerminoVO)o; %>
    <option value="<%= t.getIdTermino() %>"<%= t.getIdTermino().equals(f.getIdentificadorLicencia()) ? " selected" : "" %>><%= t.getNomTermino() %></option>
<%      } %>
  </select></label>
  <p class="textoLicencia"><bean:write name="form" scope="session" property="textoLicencia" ignore="true"/></p>
  <p><bean:message key="campo.universal"/>
    <label><input type="radio" name="universal" value="S"<%= "N".equals(f.getUniversal()) ? "" : " checked" %>/> S</label>
    <label><input type="radio" name="universal" value="N"<%= "N".equals(f.getUniversal()) ? " checked" : "" %>/> N</label></p>
  <p><bean:message key="campo.comunidadesSeleccionadas"/>
<%      for (Object o : f.getComunidades()) { NodoVO n = (NodoVO)o; %>
    <label><input type="checkbox" name="comunidadesSeleccionadasAsArray" value="<%= n.getNodo() %>"<%= elegidas != null && elegidas.contains(n.getNodo()) ? " checked" : "" %>/> <%= n.getNodo() %></label>
<%      } %></p>
  <input type="submit" name="actionSubmit" value="Aceptar"/>
  <input type="submit" name="actionSubmit" value="Cancelar"/>
</form>
<%  } else { %>
<p><html:link page="/pages/pendientes.jsp"><bean:message key="pagina.pendientes"/></html:link></p>
<%  } %>
</body>
</html:html>
