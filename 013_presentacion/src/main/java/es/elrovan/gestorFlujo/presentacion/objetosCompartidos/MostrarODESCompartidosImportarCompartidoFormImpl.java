package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for importing a shared ODE. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class MostrarODESCompartidosImportarCompartidoFormImpl extends ValidatorForm implements Serializable
{
}
