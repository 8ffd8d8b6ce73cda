/*
 * Declares an empty package-private class with no fields or methods.
 */
package hec2.wat.model;

class WatSimulationUtil
{
}
