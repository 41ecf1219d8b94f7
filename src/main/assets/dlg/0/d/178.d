Window id=178 x=610 y=0 w=190 h=130
