package unnamed;

/**
 * One row of the country list: just the country's name.
 */
public class CountryItem {
    /**
     * Set only by the constructor and returned as given.
     */
    private String name;

    public CountryItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
