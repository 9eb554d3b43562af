// Stand-in for the maker's ServiceProvider annotation, which no registry serves. It only marks a
// class; the registration it stands for is the file in META-INF/services.
package rma.services.annotations;

public @interface ServiceProvider
{
  Class<?> service();

  String path();

  int position();
}
