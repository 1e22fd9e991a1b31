package com.garrarix.bfe.formgen.baanerp;

/**
 * This class extends the FormInfo class for
 * a dynamic session definition
 *
 */

public class DynFormInfo extends FormInfo
{
}
