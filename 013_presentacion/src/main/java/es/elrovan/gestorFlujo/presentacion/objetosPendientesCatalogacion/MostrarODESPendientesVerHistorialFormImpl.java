package es.elrovan.gestorFlujo.presentacion.objetosPendientesCatalogacion;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for the history of a pending ODE. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class MostrarODESPendientesVerHistorialFormImpl extends ValidatorForm implements Serializable
{
}
