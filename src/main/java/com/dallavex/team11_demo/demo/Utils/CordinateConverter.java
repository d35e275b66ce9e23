/*
 * Converts between transverse Mercator grid coordinates (easting, northing) and latitude/longitude
 * in degrees, using series expansions over a fixed ellipsoid, scale factor, false origin and true
 * origin. Each public method declares its own copy of these constants. TransverseMercatorToLatLon
 * first refines a footpoint latitude by matching the meridional arc to the northing, then applies
 * easting-power corrections. LatLonToTransverseMercator evaluates the arc and longitude-difference
 * series directly, and the private power helpers serve both. The output orders differ: the inverse
 * returns {latitude, longitude}, while the forward method returns {easting, northing}.
 */
package com.dallavex.team11_demo.demo.Utils;

public class CordinateConverter {

    public static double[] TransverseMercatorToLatLon(double Easting,double Northing){
        /* the geodetic and projection parameters */
        double a=6378137;
        double b=6356752.3141;
        double eSq=(sq(a)-sq(b))/sq(a);
        double N0=-100000;
        double E0=400000;
        double f0=0.9996012717;
        double B0=0.8552113334772214;
        double L0=-0.03490658503988659;
        double n=(a-b)/(a+b);

        /*iterate for a precise phi Dash and M*/
        double B_Dash=((Northing-N0)/(a*f0))+B0;
        // The loop runs five fixed passes with no convergence test. Each pass adds the remaining
        // northing error (Northing-N0-M), scaled back to radians, so the correction shrinks from
        // pass to pass.
        for (int i=0;i<5;i++){
            /*first copmpute the Meridional arc using B-Dash as B*/
            double term1=(1+n+(1.25*sq(n))+(1.25*cube(n)))*(B_Dash-B0);
            double term2=(3*n+3*sq(n)+2.625*cube(n))*Math.sin(B_Dash-B0)*Math.cos(B_Dash+B0);
            double term3=(1.875*sq(n)+1.875*cube(n))*Math.sin(2*(B_Dash-B0))*Math.cos(2*(B_Dash+B0));
            double term4=(35.0/24.0)*cube(n)*Math.sin(3*(B_Dash-B0))*Math.cos(3*(B_Dash+B0));
            // M is the meridional arc from B0 to B_Dash and is zero when they are equal, so at
            // Northing N0 every pass leaves B_Dash at B0.
            double M=b*f0*(term1-term2+term3-term4);
            B_Dash=((Northing-N0-M)/(a*f0))+B_Dash;
        }

        /*compute all values for A,V,Rho and Eta
         */
        double sinB=Math.sin(B_Dash);
        double secB=1.0/(Math.cos(B_Dash));
        double tanB=Math.tan(B_Dash);

        // V and Rho are the transverse and meridional radii of curvature at the footpoint
        // latitude, both already scaled by f0; nSq is their ratio minus one.
        double V=a*f0*(Math.pow(1-sq(sinB)*eSq,-0.5));
        double Rho=a*f0*(1-eSq)*(Math.pow(1-sq(sinB)*eSq,-1.5));
        double nSq=(V/Rho)-1;

 /*the equations are rearranged as below:
  * tanB/2*rho*v.....term 5
  * tanb/(24*rho*v^3)*(5+3tan^2B+nSq-9tan^2B*nSq).....term 6
  * tanb/(720*rho*v^5)*(61+90tan^2B+45tan^4B).....term 7
  * secb/v.....term 8
  * secb/(6*v^3)(v/rho+2tan^2B)...... term 9
  * secb/(120*v^5)((5+28tan^2B+24tan^4B)).....term 10
  * secb/(5040*v^7)(61+662tan^2B+1320tan^4B+720tan^6B)
   */

        double term5=tanB/(2*Rho*V);
        double term6=(tanB/(24*Rho*cube(V)))*(5+(3*sq(tanB))+nSq-(9*sq(tanB)*nSq));
        double term7=(tanB/(720*Rho*five(V)))*(61+(90*sq(tanB))+(45*four(tanB)));
        double term8=(secB/V);
        double term9=(secB/(6*cube(V))*((V/Rho)+(2*sq(tanB))));
        double term10=(secB/(120*five(V)))*(5+(28*sq(tanB))+(24*four(tanB)));
        double term11=(secB/(5040*seven(V)))*(61+(662*sq(tanB))+(1320*four(tanB))+(720*six(tanB)));

    /*
    compute latitude and longitude in radians
     */

        double X_Lat, Y_Lon;
         // Every correction is multiplied by a power of Easting-E0: even powers go to latitude and
         // odd powers to longitude. So for Easting equal to E0 the result is exactly latitude
         // B_Dash and longitude L0.
         X_Lat=B_Dash-(sq(Easting-E0)*term5)+(four(Easting-E0)*term6)-(six(Easting-E0)*term7);
         Y_Lon=L0+((Easting-E0)*term8)-(cube(Easting-E0)*term9)+(five(Easting-E0)*term10)-(seven(Easting-E0)*term11);

        double[] lat_lon=new double[2];
        // Everything up to this point is in radians; only the returned values are converted to
        // degrees.
        lat_lon[0]=(180/Math.PI)*X_Lat;
        lat_lon[1]=(180/Math.PI)*Y_Lon;
        return lat_lon;
    }

    public static double[] LatLonToTransverseMercator(double latitude, double longitude){
        // convert latlon to Northings and Eastings
        double B=(Math.PI/180)*latitude;
        double L=(Math.PI/180)*longitude;

        double a=6378137;
        double b=6356752.3141;
        double eSq=(sq(a)-sq(b))/sq(a);
        double N0=-100000;
        double E0=400000;
        double f0=0.9996012717;
        double B0=0.8552113334772214;
        double L0=-0.03490658503988659;

        double sinB=Math.sin(B);
        double cosB=Math.cos(B);
        double tanB=Math.tan(B);

        double n=(a-b)/(a+b);
        double V=a*f0*(Math.pow(1-sq(sinB)*eSq,-0.5));
        double Rho=a*f0*(1-eSq)*(Math.pow(1-sq(sinB)*eSq,-1.5));
        double nSq=(V/Rho)-1;

    /*now compute the meridional arc M and the terms below
      */

        double I,II, III, IIIA, IV, V_,VI;


        double term1=(1+n+(1.25*sq(n))+(1.25*cube(n)))*(B-B0);
        double term2=(3*n+3*sq(n)+2.625*cube(n))*Math.sin(B-B0)*Math.cos(B+B0);
        double term3=(1.875*sq(n)+1.875*cube(n))*Math.sin(2*(B-B0))*Math.cos(2*(B+B0));
        double term4=(35.0/24.0)*cube(n)*Math.sin(3*(B-B0))*Math.cos(3*(B+B0));
        // This is the same arc series as in the inverse loop, evaluated once at the given latitude
        // because the forward direction needs no iteration.
        double M=b*f0*(term1-term2+term3-term4);

        I=M+N0;
        II=(V/2)*sinB*cosB;
        III=(V/24)*sinB*cube(cosB)*(5-(sq(tanB))+(9*nSq));
        IIIA=(V/720)*sinB*five(cosB)*(61-(58*sq(tanB))+four(tanB));
        IV=V*cosB;
        V_=(V/6)*cube(cosB)*((V/Rho)-sq(tanB));
        VI=(V/120)*five(cosB)*(5-(18*sq(tanB))+four(tanB)+(14*nSq)-(58*sq(tanB)*nSq));


        // With longitude equal to L0, every L-L0 power is zero, so N = M + N0 and E = E0. If the
        // latitude is also B0, M is zero and the point maps to (E0, N0).
        double N=I+II*(sq(L-L0))+III*(four(L-L0))+IIIA*(six(L-L0));
        double E=E0+IV*(L-L0)+V_*(cube(L-L0))+VI*(five(L-L0));

        /*
        where the terms in roman numerals are defined as below

        I....the meridional arc plus the false northing
        II....nu/2*sinBcosB
        III....nu/24*sinB*cos^3B(5-tan^2B+9*NuSquared)
        IIIA...nu/720*sinB*cos^5B(61-58tan^2B+tan^4B)
        IV.....nu*cosB
        V.....n/6cos^3B(nu/rho-tan^2B)order |(L-Lo)^3|
        VI..n/120cos^5B(5-18tan^2B+tan^4B+14Nu^2-58tan^2B*Nu^2)
         */

        return new double[]{E,N};
    }

    /**
     * These power helpers build on sq and cube; for example, seven(2) = sq(8)*2 = 128.
     */
    private static double sq(double num){
        return num*num;
    }

    private static double cube(double num){
        return num*num*num;
    }

    private static double four(double num){
        return sq(sq(num));
    }

    private static double five(double num){
        return four(num)*num;
    }

    private static double six(double num){
        return sq(cube(num));
    }

    private static double seven(double num){
        return sq(cube(num))*num;
    }
}
