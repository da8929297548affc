package unnamed;

// what a tool run gives: the result it built
public class Output
{
	private Object result;

	public Object getResult()
	{
		return result;
	}

	public void setResult(Object result)
	{
		this.result = result;
	}
}
