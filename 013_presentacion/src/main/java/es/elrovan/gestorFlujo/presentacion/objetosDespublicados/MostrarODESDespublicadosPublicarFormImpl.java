package es.elrovan.gestorFlujo.presentacion.objetosDespublicados;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for publishing an unpublished ODE. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class MostrarODESDespublicadosPublicarFormImpl extends ValidatorForm implements Serializable
{
}
