package io.welbetia.example.spiapexample.api;

import io.welbetia.spiap.api.OutOfService;
import io.welbetia.spiap.api.SpiService;
import io.welbetia.spiap.api.SpiServices;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * ServiceLocator for service spi interface io.welbetia.example.spiapexample.api.HelloWorldSpiInterface.
 *
 */
public enum HelloWorldSpiInterfaceServiceLocator {

    /**
     * This sole enum constant owns the cache and the configured class loader. The static methods
     * all delegate to it.
     */
    INSTANCE;

    /**
     * Loaded in-service implementations, highest priority first. Emptiness is the "not loaded"
     * signal, and changes happen only inside synchronized methods.
     */
    private final List<ServiceImplementation> serviceImplementations = new ArrayList<>();

    /**
     * Null selects the context class loader of the thread that triggers loading.
     */
    private ClassLoader classLoaderToUse = null;

    /**
     * Gets {@link ServiceImplementation} instance for specified service implementation instance.
     *
     * @param serviceImpl The service implementation instance
     * @return ServiceImplementation instance for service implementation instance.
     */
    public static ServiceImplementation getServiceImplementation(HelloWorldSpiInterface serviceImpl) {

        // Order matters: defaults first, then the annotation, then the properties file. A later
        // layer overrides only the values it provides, for example a file with id=x replaces the
        // annotation id but keeps its priority.
        ServiceImplementation serviceKey = new ServiceImplementation(serviceImpl);
        // apply service annotations
        serviceKey = INSTANCE.getServiceImplementationByAnnotations(serviceKey, serviceImpl);
        // apply properties from property file
        serviceKey = INSTANCE.getServiceImplementationByProperty(serviceKey, serviceImpl);

        return serviceKey;
    }

    /**
     * Gets all service implementations as list of  {@link ServiceImplementation} instances
     *
     * @return All service implementations
     */
    public static synchronized List<ServiceImplementation> getServiceImplementations() {
        // Synchronized so concurrent first callers load only once. The copy keeps callers from
        // modifying the cache.
        return new ArrayList<>(INSTANCE.loadImplementations());
    }

    /**
     * Locate service implementation by id.
     *
     * @param id The service id
     * @return Service implementation instance matching passed id (id can be specified via {@link io.welbetia.spiap.api.SpiService} annotation or in {@code /META-INF/spiap/io.welbetia.example.spiapexample.api.HelloWorldSpiInterface/[FULLY_QUALIFIED_SERVICE_IMPLEMENTATION_CLASS_NAME].properties} file.
     */
    public static HelloWorldSpiInterface locateById(String id) {
        // A null id also ends here, because locateImplById yields empty for it.
        return locateImplById(id).orElseThrow(() -> new ImplementationNotFoundException(id));
    }

    /**
     * Locate service implementation by id.
     *
     * @param id The service id
     * @return Optional of service implementation instance matching passed id  (id can be specified via {@link io.welbetia.spiap.api.SpiService} annotation or in {@code /META-INF/spiap/io.welbetia.example.spiapexample.api.HelloWorldSpiInterface/[FULLY_QUALIFIED_SERVICE_IMPLEMENTATION_CLASS_NAME].properties} file.
     */
    public static Optional<HelloWorldSpiInterface> locateImplById(String id) {

        // No lookup, and no loading, for a null id.
        if (id == null) {
            return Optional.empty();
        }

        // The first match in priority order is returned if ids repeat.
        return getServiceImplementations().stream()
                .filter(si -> id.equals(si.getId()))
                .findFirst()
                .map(ServiceImplementation::getServiceInstance);
    }

    /**
     * Locates available service implementation. If there are more than one service implementations, the implementation
     * with the highest priority will be used.
     *
     * @return The found service implementation or null if no implementation was found.
     */
    public static HelloWorldSpiInterface locate() {
        List<HelloWorldSpiInterface> services = locateAll();
        // Index 0 holds the highest priority because the list is sorted in descending order. Null
        // signals that no implementation was found.
        return (services.isEmpty()) ? null : services.get(0);
    }


    /**
     * Locates all available service implementations
     *
     * @return The found service implementations
     */
    public static List<HelloWorldSpiInterface> locateAll() {
        return getServiceImplementations()
                .stream()
                .map(ServiceImplementation::getServiceInstance)
                .collect(Collectors.toList());
    }

    /**
     * Reloads service implementations.
     */
    public static synchronized void reloadServices() {
        // The cleared list makes loadImplementations call ServiceLoader anew, which yields fresh
        // instances.
        INSTANCE.serviceImplementations.clear();
        INSTANCE.loadImplementations();

    }

    /**
     * Loads service implementations
     */
    private List<ServiceImplementation> loadImplementations() {

        // just return loaded service implementations
        if (!serviceImplementations.isEmpty()) {
            // An empty result from the previous load leaves the list empty, so the class path is
            // scanned again on the next call.
            return serviceImplementations;
        }

        // load service implementations
        Iterator<HelloWorldSpiInterface> iterator = ServiceLoader.load(HelloWorldSpiInterface.class, getClassLoaderToUse()).iterator();
        // Filtering happens before sorting. The stable sort of this ordered stream keeps
        // ServiceLoader's order among equal priorities.
        serviceImplementations.addAll(
                StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED | Spliterator.NONNULL), false)
                        .map(HelloWorldSpiInterfaceServiceLocator::getServiceImplementation)
                        // filter out all out of service implementations
                        .filter(si -> !si.isOutOfService())
                        // order natural order by serviceImplementation
                        .sorted()
                        .collect(Collectors.toList())
        );
        return serviceImplementations;
    }

    /*******************************************
     * SpiService annotation
     *******************************************/
    /**
     * Applies properties from annotations. Only the first found {@link SpiService} annotation instance will be applied.
     * Missing attributes will be filled with previous config.
     *
     * Will be applied only if package io.welbetia.spiap.api is available at runtime.
     *
     * @param previousConfig the config before
     * @param serviceImpl    The service implementation
     * @return updated serviceKey
     */
    private ServiceImplementation getServiceImplementationByAnnotations(ServiceImplementation previousConfig, HelloWorldSpiInterface serviceImpl) {

        // wrapped in try catch because for missing class in classpath an NoClassDefFoundError could appear at runtime
        // try block will always be executed but annotation lookup will be skipped if class is not available
        try {

            // The marker annotation alone marks the service out of service. The properties file
            // may reverse this with outOfService=false.
            boolean outOfService = serviceImpl.getClass().getAnnotation(OutOfService.class) != null;

            // Annotation members cannot be null, so a found annotation overrides id, description
            // and priority completely. Otherwise only the out-of-service flag changes.
            return getSpiServiceAnnotation(serviceImpl)
                    .map(s -> new ServiceImplementation(
                            previousConfig,
                            s.id(),
                            s.description(),
                            s.priority(),
                            outOfService))
                    .orElseGet(() -> new ServiceImplementation(previousConfig, null, null, null, outOfService));
        } catch (NoClassDefFoundError e) {  // NOSONAR should be fired to indicate that classes related to spiap are not available
            // The annotation types are missing from the runtime class path. Fall back to the
            // defaults and leave the rest to the properties file.
            return previousConfig;
        }

    }

    /**
     * Gets the first found {@link SpiService} annotation.
     *
     * @param serviceImpl The relevant service implementation
     * @return the first found {@link SpiService} annotation. Empty optional if none annotation is found.
     */
    private Optional<SpiService> getSpiServiceAnnotation(HelloWorldSpiInterface serviceImpl) {

        // A direct SpiService wins over the SpiServices container.
        SpiService serviceAnnotation = serviceImpl.getClass().getAnnotation(SpiService.class);
        if (serviceAnnotation != null) {
            return Optional.of(serviceAnnotation);
        }

        SpiServices servicesAnnotation = serviceImpl.getClass().getAnnotation(SpiServices.class);
        if (servicesAnnotation != null) {
            // The container may list entries for other interfaces. Pick the first one naming this
            // interface.
            return Arrays.stream(servicesAnnotation.value())
                    .filter(service -> HelloWorldSpiInterface.class.equals(service.value()))
                    .findFirst();
        }

        return Optional.empty();
    }

    /*******************************************
     * Property definition
     *******************************************/

    /**
     * Applies properties from properties file. Missing properties will be overwritten with previous config.
     *
     * @param previousConfig the previous service implementation config
     * @param serviceImpl    the relevant service implementation
     * @return The resulting service implementation config
     */
    private ServiceImplementation getServiceImplementationByProperty(ServiceImplementation previousConfig, HelloWorldSpiInterface serviceImpl) {

        // For a.b.Impl this resolves to
        // /META-INF/spiap/io.welbetia.example.spiapexample.api.HelloWorldSpiInterface/a.b.Impl.properties,
        // from the class path root.
        String propertyFileName = String.format("/META-INF/spiap/%s/%s.properties", HelloWorldSpiInterface.class.getCanonicalName(), serviceImpl.getClass().getCanonicalName());

        // When the file is missing, unreadable or cannot be processed, the previous config is
        // returned as is.
        return loadServiceProperties(propertyFileName)
                .flatMap(p -> getServiceImplementationFromProperties(previousConfig, p))
                .orElse(previousConfig);

    }

    /**
     * Gets instance of ServiceImplementation from properties. For missing properties, the value from the previous config will be used.
     *
     * @param previousConfig The previous service implementation config
     * @param properties     The loaded properties
     * @return Optional of ServiceImplementation instance, empty if properties are null or could not be processed.
     */
    private Optional<ServiceImplementation> getServiceImplementationFromProperties(ServiceImplementation previousConfig, Properties properties) {

        if (properties == null) {
            return Optional.empty();
        }

        try {

            String id = properties.getProperty("id");
            String description = properties.getProperty("description");

            Integer priority = null;
            try {
                String priorityString = properties.getProperty("priority");
                if (priorityString != null) {
                    // A value such as "high" or "5 " (Properties.load keeps the trailing space)
                    // throws here. The previous priority then stays.
                    priority = Integer.valueOf(priorityString);
                }
            } catch (NumberFormatException e) { // NOSONAR doesn't matter, if priority can't be parsed
                //ignore
            }

            Boolean outOfService = null;

            String outOfServiceString = properties.getProperty("outOfService");
            if (outOfServiceString != null) {
                // Only "true", in any case, yields true. Every other value yields false.
                outOfService = Boolean.valueOf(outOfServiceString);
            }

            return Optional.of(new ServiceImplementation(previousConfig, id, description, priority, outOfService));
        } catch (Exception e) {
            // One unexpected failure discards all values from the file.
            return Optional.empty();
        }

    }

    /**
     * Tries to load service properties from the file specified by path parameter.
     *
     * @param filePath The path to properties file;
     * @return the loaded properties or an empty Optional if file could not be read.
     */
    private Optional<Properties> loadServiceProperties(String filePath) {

        // The resource is resolved through this locator's class, not the loader given to
        // ServiceLoader. The stream is closed automatically, and null means the file does not
        // exist.
        try (InputStream inputStream = HelloWorldSpiInterfaceServiceLocator.class.getResourceAsStream(filePath)) {
            if (inputStream != null) {
                Properties properties = new Properties();
                properties.load(inputStream);
                return Optional.of(properties);
            } else {
                return Optional.empty();
            }
        } catch (IOException e) {
            return Optional.empty();
        }

    }

    /**
     * Gets a usable class loader for loading service implementations. If own class loader is set, it will be used. Otherwise the context class loader will be returned.
     *
     * @return the class loader to use.
     */
    private ClassLoader getClassLoaderToUse() {

        // The context loader is taken from the loading thread when loading happens.
        return (classLoaderToUse != null) ? classLoaderToUse : Thread.currentThread().getContextClassLoader();

    }

    /**
     * Sets own class loader to use.
     *
     * @param classLoader the class loader to use
     */
    public static synchronized void setClassLoaderToUse(ClassLoader classLoader) {
        // Emptying the cache makes the next call load through the new loader. Null switches back
        // to the context class loader.
        INSTANCE.serviceImplementations.clear();
        INSTANCE.classLoaderToUse = classLoader;
    }

    public static class ImplementationNotFoundException extends RuntimeException {

        private static final long serialVersionUID = -8610400812558665841L;

        public ImplementationNotFoundException(String id) {

            super(String.format("Could not find implementation for spi HelloWorldSpiInterface with id : '%s'", id));

        }

    }

    /**
     * Simple key that holds instance of service implementation instance and the configuration properties
     */
    public static class ServiceImplementation implements Comparable<ServiceImplementation> {

        private final String id;
        private final String description;
        private final int priority;
        private final boolean outOfService;
        private final HelloWorldSpiInterface serviceInstance;

        private ServiceImplementation(HelloWorldSpiInterface serviceInstance) {

            this.serviceInstance = serviceInstance;
            // Local and anonymous classes have a null canonical name, so by default they carry no
            // id and match no lookup.
            this.id = serviceInstance.getClass().getCanonicalName();
            this.description = "";
            this.priority = 0;
            this.outOfService = false;

        }

        /**
         * Copy constructor, applies new settings if they are not null.
         *
         * @param previousConfig the previous config
         * @param id             The id to apply
         * @param description    The description to apply
         * @param priority       The priority to apply
         * @param outOfService   The outOfService state to apply
         */
        private ServiceImplementation(ServiceImplementation previousConfig, String id, String description, Integer priority, Boolean outOfService) {

            // The service instance always carries over. Each null argument falls back to the
            // previous value.
            this.serviceInstance = previousConfig.getServiceInstance();
            this.id = (id != null) ? id : previousConfig.getId();
            this.description = (description != null) ? description : previousConfig.getDescription();
            this.priority = (priority != null) ? priority : previousConfig.getPriority();
            this.outOfService = (outOfService != null) ? outOfService : previousConfig.isOutOfService();

        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public int getPriority() {
            return priority;
        }

        public boolean isOutOfService() {
            return outOfService;
        }

        public HelloWorldSpiInterface getServiceInstance() {
            return serviceInstance;
        }

        @Override
        public int compareTo(ServiceImplementation o) {
            // Null is ordered after every element.
            if (o == null) {
                return -1;
            }

            if (this == o) {
                return 0;
            }

            // Ties compare as zero, so the stable sort keeps their load order.
            if (this.getPriority() == o.getPriority()) {
                return 0;
            }

            // Descending order: priority 9 comes before 2, and 2 before 0.
            return this.getPriority() > o.getPriority() ? -1 : 1;
        }
        
        
    }


}
