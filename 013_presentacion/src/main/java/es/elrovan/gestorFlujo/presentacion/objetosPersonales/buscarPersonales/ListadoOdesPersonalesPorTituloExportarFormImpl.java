package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for exporting a personal ODE found by title. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class ListadoOdesPersonalesPorTituloExportarFormImpl extends ValidatorForm implements Serializable
{
}
