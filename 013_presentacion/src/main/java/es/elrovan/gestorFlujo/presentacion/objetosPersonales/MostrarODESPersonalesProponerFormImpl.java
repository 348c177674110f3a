package es.elrovan.gestorFlujo.presentacion.objetosPersonales;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for proposing a personal ODE. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class MostrarODESPersonalesProponerFormImpl extends ValidatorForm implements Serializable
{
}
