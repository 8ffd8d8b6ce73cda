package hec.model;

/** Stand-in for the model library's marker of a variable that yields one value per compute. */
public interface ScalarOutputVariable
{
}
