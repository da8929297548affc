package unnamed;

/**
 * The product a licence is used for.
 */
public final class ProductInfo
{
	/**
	 * Taken as given, so it may be null.
	 */
	private final Product productType;

	public ProductInfo(Product productType)
	{
		this.productType = productType;
	}

	public Product getProductType()
	{
		return productType;
	}
}
