package es.elrovan.gestorFlujo.presentacion.objetosPublicados.buscarPublicados;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for the history of a published ODE found by title. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class ListadoOdesPublicadosPorTituloVerHistorialFormImpl extends ValidatorForm implements Serializable
{
}
