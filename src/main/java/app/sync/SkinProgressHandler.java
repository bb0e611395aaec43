package app.sync;

public final class SkinProgressHandler extends o.p.c.i_2 implements o.p.b.l_2<g.a.a.b, o.k_2> {

    public final SkinManager owner;

    @Override
    public Object f(Object p1) {
        g.a.a.b it = (g.a.a.b) p1;
        String sizeText = it.a() + "/" + it.b;
        System.out.println((Object) sizeText);
        double x = it.b();
        System.out.println(x);
        // without a skin file the download is only half of the work
        SkinManager.getProgressBar(this.owner).setProgress(this.owner.skinFile == null ? (float) it.b() / 2 : (float) it.b());
        return o.k_2.a;
    }

    public SkinProgressHandler(SkinManager owner) {
        super(1);
        this.owner = owner;
    }
}
