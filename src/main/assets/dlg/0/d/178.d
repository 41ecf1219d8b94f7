Window id=178 x=610 y=150 w=190 h=130
